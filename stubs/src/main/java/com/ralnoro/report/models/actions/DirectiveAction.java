// Stand-in for the maker's platform class com.ralnoro.report.models.actions.DirectiveAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class DirectiveAction extends com.ralnoro.report.models.actions.AbstractAction {
    public String getApplicationName() {
        throw new UnsupportedOperationException("DirectiveAction.getApplicationName: not available in this stand-in");
    }
    public String getDirectiveName() {
        throw new UnsupportedOperationException("DirectiveAction.getDirectiveName: not available in this stand-in");
    }
    public String getDirectiveType() {
        throw new UnsupportedOperationException("DirectiveAction.getDirectiveType: not available in this stand-in");
    }
    public void setApplicationName(String a0) {
        throw new UnsupportedOperationException("DirectiveAction.setApplicationName: not available in this stand-in");
    }
    public void setDirectiveName(String a0) {
        throw new UnsupportedOperationException("DirectiveAction.setDirectiveName: not available in this stand-in");
    }
    public void setDirectiveType(String a0) {
        throw new UnsupportedOperationException("DirectiveAction.setDirectiveType: not available in this stand-in");
    }
}
