// Stand-in for the maker's platform exception com.ralnoro.report.render.view.html.actions.ReportActionsHelperException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.actions;

public class ReportActionsHelperException extends com.ralnoro.util.ChainedException {
    public ReportActionsHelperException() {
        super();
    }

    public ReportActionsHelperException(String message) {
        super(message);
    }

    public ReportActionsHelperException(Throwable target, String message) {
        super(target, message);
    }
}
