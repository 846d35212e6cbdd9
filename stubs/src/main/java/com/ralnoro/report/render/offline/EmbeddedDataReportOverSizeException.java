// Stand-in for the maker's platform exception com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.offline;

public class EmbeddedDataReportOverSizeException extends com.ralnoro.util.ChainedException {
    public EmbeddedDataReportOverSizeException() {
        super();
    }

    public EmbeddedDataReportOverSizeException(String message) {
        super(message);
    }

    public EmbeddedDataReportOverSizeException(Throwable target, String message) {
        super(target, message);
    }
}
