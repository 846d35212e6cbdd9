// Stand-in for the maker's platform class com.ralnoro.report.models.actions.SectionLinkAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class SectionLinkAction extends com.ralnoro.report.models.actions.AbstractAction {
    public SectionLinkAction(com.ralnoro.report.models.actions.SectionNameValue a0) {
    }
    public SectionLinkAction() {
    }
    public com.ralnoro.report.models.actions.SectionNameValue getSectionName() {
        throw new UnsupportedOperationException("SectionLinkAction.getSectionName: not available in this stand-in");
    }
    public void setSectionName(com.ralnoro.report.models.actions.SectionNameValue a0) {
        throw new UnsupportedOperationException("SectionLinkAction.setSectionName: not available in this stand-in");
    }
}
