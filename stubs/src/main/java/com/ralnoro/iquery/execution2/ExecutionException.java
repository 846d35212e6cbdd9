// Stand-in for the maker's platform exception com.ralnoro.iquery.execution2.ExecutionException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.execution2;

public class ExecutionException extends com.ralnoro.util.ChainedException {
    public ExecutionException() {
        super();
    }

    public ExecutionException(String message) {
        super(message);
    }

    public ExecutionException(Throwable target, String message) {
        super(target, message);
    }
}
