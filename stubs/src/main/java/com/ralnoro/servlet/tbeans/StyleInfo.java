// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.StyleInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class StyleInfo {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public StyleInfo(String a0) {
    }
    public StyleInfo() {
    }
    public StyleInfo(String a0, String a1) {
    }
    public String getClassid() {
        return (String) _beanState.get("classid");
    }
    public String getStyle() {
        return (String) _beanState.get("style");
    }
    public void setClassid(String a0) {
        _beanState.put("classid", a0);
    }
    public void setStyle(String a0) {
        _beanState.put("style", a0);
    }
}
