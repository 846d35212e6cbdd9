// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.FormObject: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class FormObject {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setAction(String a0) {
        _beanState.put("action", a0);
    }
}
