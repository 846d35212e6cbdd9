// Stand-in for the maker's platform exception com.ralnoro.util.UncheckedException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class UncheckedException extends com.ralnoro.util.ChainedException {
    public UncheckedException() {
        super();
    }

    public UncheckedException(String message) {
        super(message);
    }

    public UncheckedException(Throwable target, String message) {
        super(target, message);
    }
}
