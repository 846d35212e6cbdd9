// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Label: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.html;

public class Label extends com.ralnoro.servlet.tbeans.BaseLabel {
    public void setEncodeText(boolean a0) {
        _props.put("EncodeText", a0);
    }
    public void setFor(Object a0) {
        _props.put("For", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _props.put("StyleInfo", a0);
    }
    public void setText(String a0) {
        _props.put("Text", a0);
    }
}
