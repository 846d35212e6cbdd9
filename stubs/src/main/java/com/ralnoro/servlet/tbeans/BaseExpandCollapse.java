// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseExpandCollapse: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseExpandCollapse extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The expand/collapse control's button. */
    public BaseExpandCollapse() {
        setComponent("EXPCOL_BUTTON", new com.ralnoro.servlet.tbeans.html.Button());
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
        return (com.ralnoro.servlet.tbeans.html.Button) super.getComponent(a0);
    }
}
