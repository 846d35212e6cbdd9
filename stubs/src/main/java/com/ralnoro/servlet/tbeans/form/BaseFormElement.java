// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseFormElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form;

public class BaseFormElement {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public String getName() {
        return (String) _beanState.get("name");
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
}
