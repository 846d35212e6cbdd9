// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseExpandCollapse: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseExpandCollapse {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Object getTitle() {
        return (Object) _beanState.get("title");
    }
    public void setCollapseImageDefault(String a0) {
        _beanState.put("collapseImageDefault", a0);
    }
    public void setExpandImageDefault(String a0) {
        _beanState.put("expandImageDefault", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
    public com.ralnoro.servlet.tbeans.html.Button getComponent(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.getComponent: not available in this stand-in");
    }
}
