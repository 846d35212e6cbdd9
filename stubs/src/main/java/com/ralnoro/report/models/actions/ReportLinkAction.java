// Stand-in for the maker's platform class com.ralnoro.report.models.actions.ReportLinkAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class ReportLinkAction extends com.ralnoro.report.models.actions.AbstractAction {
    public ReportLinkAction(com.ralnoro.report.models.actions.URLValue a0) {
        setURL(a0);
    }
    public ReportLinkAction() {
    }
    public java.util.List getParameterList() {
        return parts("parameterList");
    }
    public com.ralnoro.report.models.actions.SectionLinkAction getSectionLinkAction() {
        return (com.ralnoro.report.models.actions.SectionLinkAction) part("sectionLinkAction");
    }
    public com.ralnoro.report.models.actions.URL getURL() {
        return (com.ralnoro.report.models.actions.URL) part("uRL");
    }
    public void setSectionLinkAction(com.ralnoro.report.models.actions.SectionLinkAction a0) {
        part("sectionLinkAction", a0);
    }
    public void setURL(com.ralnoro.report.models.actions.URLValue a0) {
        part("uRL", a0);
    }
}
