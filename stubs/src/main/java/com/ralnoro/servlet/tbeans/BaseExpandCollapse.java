// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseExpandCollapse: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseExpandCollapse {
    public com.ralnoro.servlet.tbeans.html.Button getComponent(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.getComponent: not available in this stand-in");
    }
    public String getTitle() {
        throw new UnsupportedOperationException("BaseExpandCollapse.getTitle: not available in this stand-in");
    }
    public void setCollapseImageDefault(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.setCollapseImageDefault: not available in this stand-in");
    }
    public void setExpandImageDefault(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.setExpandImageDefault: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.setTemplate: not available in this stand-in");
    }
    public void setTitle(String a0) {
        throw new UnsupportedOperationException("BaseExpandCollapse.setTitle: not available in this stand-in");
    }
}
