// Stand-in for the maker's platform class com.ralnoro.report.models.actions.ReportLinkAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class ReportLinkAction extends com.ralnoro.report.models.actions.AbstractAction {
    public ReportLinkAction(com.ralnoro.report.models.actions.URLValue a0) {
    }
    public ReportLinkAction() {
    }
    public java.util.List getParameterList() {
        throw new UnsupportedOperationException("ReportLinkAction.getParameterList: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.SectionLinkAction getSectionLinkAction() {
        throw new UnsupportedOperationException("ReportLinkAction.getSectionLinkAction: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.URL getURL() {
        throw new UnsupportedOperationException("ReportLinkAction.getURL: not available in this stand-in");
    }
    public void setSectionLinkAction(com.ralnoro.report.models.actions.SectionLinkAction a0) {
        throw new UnsupportedOperationException("ReportLinkAction.setSectionLinkAction: not available in this stand-in");
    }
    public void setURL(com.ralnoro.report.models.actions.URLValue a0) {
        throw new UnsupportedOperationException("ReportLinkAction.setURL: not available in this stand-in");
    }
}
