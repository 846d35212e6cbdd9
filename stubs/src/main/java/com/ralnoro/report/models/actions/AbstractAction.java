// Stand-in for the maker's platform class com.ralnoro.report.models.actions.AbstractAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class AbstractAction extends com.ralnoro.report.models.ReportElement {
    public String getLabel() {
        return prop("label");
    }
    public java.util.List getParameterList() {
        return parts("parameterList");
    }
    public String getShow() {
        return prop("show");
    }
    public String getTarget() {
        return prop("target");
    }
    public void setLabel(String a0) {
        prop("label", a0);
    }
    public void setShow(String a0) {
        prop("show", a0);
    }
}
