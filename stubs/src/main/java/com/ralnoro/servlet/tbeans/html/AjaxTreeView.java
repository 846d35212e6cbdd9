// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.AjaxTreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class AjaxTreeView {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setRootNodeVisible(boolean a0) {
        _beanState.put("rootNodeVisible", a0);
    }
}
