// Stand-in for the maker's platform exception com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatException extends com.ralnoro.util.ChainedException {
    public SASFormatException() {
        super();
    }

    public SASFormatException(String message) {
        super(message);
    }

    public SASFormatException(Throwable target, String message) {
        super(target, message);
    }
}
