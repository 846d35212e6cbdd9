// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.Model: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class Model implements com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface, com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public String getLocation() {
        return (String) _beanState.get("location");
    }
    public int getMode() {
        return (Integer) _beanState.getOrDefault("mode", 0);
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.Model getModel() {
        return (com.ralnoro.servlet.tbeans.remotefileselector2.Model) _beanState.get("model");
    }
    public void setAutomaticFontChoice(boolean a0) {
        _beanState.put("automaticFontChoice", a0);
    }
}
