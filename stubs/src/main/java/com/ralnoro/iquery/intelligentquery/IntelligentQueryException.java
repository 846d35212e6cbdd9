// Stand-in for the maker's platform exception com.ralnoro.iquery.intelligentquery.IntelligentQueryException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.intelligentquery;

public class IntelligentQueryException extends com.ralnoro.util.ChainedException {
    public IntelligentQueryException() {
        super();
    }

    public IntelligentQueryException(String message) {
        super(message);
    }

    public IntelligentQueryException(Throwable target, String message) {
        super(target, message);
    }
}
