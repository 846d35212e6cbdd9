// Stand-in for the maker's platform class com.ralnoro.report.models.actions.SectionLinkAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class SectionLinkAction extends com.ralnoro.report.models.actions.AbstractAction {
    public SectionLinkAction(com.ralnoro.report.models.actions.SectionNameValue a0) {
        setSectionName(a0);
    }
    public SectionLinkAction() {
    }
    public com.ralnoro.report.models.actions.SectionNameValue getSectionName() {
        return (com.ralnoro.report.models.actions.SectionNameValue) part("sectionName");
    }
    public void setSectionName(com.ralnoro.report.models.actions.SectionNameValue a0) {
        part("sectionName", a0);
    }
}
