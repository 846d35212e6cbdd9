// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Button: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class Button extends com.ralnoro.servlet.tbeans.BaseButton {
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setAlternateText(Object a0) {
        _beanState.put("alternateText", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
    public void setTitle(Object a0) {
        _beanState.put("title", a0);
    }
}
