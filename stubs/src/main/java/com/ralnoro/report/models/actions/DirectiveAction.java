// Stand-in for the maker's platform class com.ralnoro.report.models.actions.DirectiveAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class DirectiveAction extends com.ralnoro.report.models.actions.AbstractAction {
    public String getApplicationName() {
        return prop("applicationName");
    }
    public String getDirectiveName() {
        return prop("directiveName");
    }
    public String getDirectiveType() {
        return prop("directiveType");
    }
    public void setApplicationName(String a0) {
        prop("applicationName", a0);
    }
    public void setDirectiveName(String a0) {
        prop("directiveName", a0);
    }
    public void setDirectiveType(String a0) {
        prop("directiveType", a0);
    }
}
