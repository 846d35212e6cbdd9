// Stand-in for the maker's platform exception com.ralnoro.iquery.execution2.OLAPExecutionException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.execution2;

public class OLAPExecutionException extends com.ralnoro.util.ChainedException {
    public OLAPExecutionException() {
        super();
    }

    public OLAPExecutionException(String message) {
        super(message);
    }

    public OLAPExecutionException(Throwable target, String message) {
        super(target, message);
    }
}
