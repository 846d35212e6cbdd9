// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Label: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class Label extends com.ralnoro.servlet.tbeans.BaseLabel {
    public void setEncodeText(boolean a0) {
        _beanState.put("encodeText", a0);
    }
    public void setFor(Object a0) {
        _beanState.put("for", a0);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
}
