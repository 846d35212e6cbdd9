// Stand-in for the maker's platform exception com.ralnoro.report.render.models.DataException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models;

public class DataException extends com.ralnoro.util.ChainedException {
    public DataException() {
        super();
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable target, String message) {
        super(target, message);
    }
}
