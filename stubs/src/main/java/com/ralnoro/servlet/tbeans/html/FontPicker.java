// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.FontPicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class FontPicker {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public com.ralnoro.servlet.tbeans.remotefileselector2.Model getModel() {
        return (com.ralnoro.servlet.tbeans.remotefileselector2.Model) _beanState.get("model");
    }
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("FontPicker.getComponent: not available in this stand-in");
    }
}
