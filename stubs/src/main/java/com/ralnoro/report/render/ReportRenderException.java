// Stand-in for the maker's platform exception com.ralnoro.report.render.ReportRenderException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render;

public class ReportRenderException extends com.ralnoro.util.UncheckedException {
    public ReportRenderException() {
        super();
    }

    public ReportRenderException(String message) {
        super(message);
    }

    public ReportRenderException(Throwable target, String message) {
        super(target, message);
    }
}
