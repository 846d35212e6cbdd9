// Stand-in for the maker's platform exception com.ralnoro.report.render.ReportCancelledException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render;

public class ReportCancelledException extends com.ralnoro.report.render.ReportRenderException {
    public ReportCancelledException() {
        super();
    }

    public ReportCancelledException(String message) {
        super(message);
    }

    public ReportCancelledException(Throwable target, String message) {
        super(target, message);
    }
}
