// Stand-in for the maker's platform exception com.ralnoro.report.render.models.ReportModelException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models;

public class ReportModelException extends com.ralnoro.util.ChainedException {
    public ReportModelException() {
        super();
    }

    public ReportModelException(String message) {
        super(message);
    }

    public ReportModelException(Throwable target, String message) {
        super(target, message);
    }
}
