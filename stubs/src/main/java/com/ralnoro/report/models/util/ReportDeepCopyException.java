// Stand-in for the maker's platform exception com.ralnoro.report.models.util.ReportDeepCopyException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class ReportDeepCopyException extends com.ralnoro.util.ChainedException {
    public ReportDeepCopyException() {
        super();
    }

    public ReportDeepCopyException(String message) {
        super(message);
    }

    public ReportDeepCopyException(Throwable target, String message) {
        super(target, message);
    }
}
