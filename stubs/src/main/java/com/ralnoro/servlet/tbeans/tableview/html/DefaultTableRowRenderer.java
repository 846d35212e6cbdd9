// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview.html;

public class DefaultTableRowRenderer {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setCustomAttributes(String a0) {
        _beanState.put("customAttributes", a0);
    }
}
