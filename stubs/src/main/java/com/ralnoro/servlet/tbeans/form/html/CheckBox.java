// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.CheckBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setText(Object a0) {
        _beanState.put("text", a0);
    }
}
