// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseCheckBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form;

public class BaseCheckBox extends com.ralnoro.servlet.tbeans.form.html.CheckBox {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public void setAccessKey(String a0) {
        _beanState.put("accessKey", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
    public void setSelected(boolean a0) {
        _beanState.put("selected", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
}
