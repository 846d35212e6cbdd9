// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseTextEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form;

public class BaseTextEntry extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public void setMaximumLength(int a0) {
        _beanState.put("maximumLength", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
}
