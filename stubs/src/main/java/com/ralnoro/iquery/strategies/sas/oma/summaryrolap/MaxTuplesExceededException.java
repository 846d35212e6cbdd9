// Stand-in for the maker's platform exception com.ralnoro.iquery.strategies.sas.oma.summaryrolap.MaxTuplesExceededException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.strategies.sas.oma.summaryrolap;

public class MaxTuplesExceededException extends com.ralnoro.util.ChainedException {
    public MaxTuplesExceededException() {
        super();
    }

    public MaxTuplesExceededException(String message) {
        super(message);
    }

    public MaxTuplesExceededException(Throwable target, String message) {
        super(target, message);
    }
}
