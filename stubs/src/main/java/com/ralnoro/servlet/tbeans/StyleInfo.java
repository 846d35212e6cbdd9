// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.StyleInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans;

public class StyleInfo {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    /** The style of that class id. */
    public StyleInfo(String classid) {
        setClassid(classid);
    }
    public StyleInfo() {
    }
    /** The style of that class id and inline style. */
    public StyleInfo(String classid, String style) {
        setClassid(classid);
        _props.put("Style", style);
    }
    public String getClassid() {
        return (String) _props.get("Classid");
    }
    public String getStyle() {
        return (String) _props.get("Style");
    }
    public void setClassid(String a0) {
        _props.put("Classid", a0);
    }
    public void setStyle(String a0) {
        _props.put("Style", a0);
    }
}
