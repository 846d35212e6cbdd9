// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.JavaScriptNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.models;

public class JavaScriptNode implements com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public java.util.Map getNodeConstructorParameters() {
        return (java.util.Map) _beanState.computeIfAbsent("nodeConstructorParameters", n -> new java.util.LinkedHashMap());
    }
    public String getText() {
        return (String) _beanState.get("text");
    }
    public String getValue() {
        return (String) _beanState.get("value");
    }
    public void setImage(String a0) {
        _beanState.put("image", a0);
    }
    public void setIndentionLevel(int a0) {
        _beanState.put("indentionLevel", a0);
    }
    public void setNoWrap(boolean a0) {
        _beanState.put("noWrap", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    public void setValue(String a0) {
        _beanState.put("value", a0);
    }
}
