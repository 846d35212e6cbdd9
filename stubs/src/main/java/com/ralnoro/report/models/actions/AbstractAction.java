// Stand-in for the maker's platform class com.ralnoro.report.models.actions.AbstractAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class AbstractAction {
    public String getLabel() {
        throw new UnsupportedOperationException("AbstractAction.getLabel: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("AbstractAction.getName: not available in this stand-in");
    }
    public java.util.List getParameterList() {
        throw new UnsupportedOperationException("AbstractAction.getParameterList: not available in this stand-in");
    }
    public String getShow() {
        throw new UnsupportedOperationException("AbstractAction.getShow: not available in this stand-in");
    }
    public String getTarget() {
        throw new UnsupportedOperationException("AbstractAction.getTarget: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("AbstractAction.setLabel: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("AbstractAction.setName: not available in this stand-in");
    }
    public void setShow(String a0) {
        throw new UnsupportedOperationException("AbstractAction.setShow: not available in this stand-in");
    }
}
