// Stand-in for the maker's platform exception com.ralnoro.rpf.exception.ParseException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.rpf.exception;

public class ParseException extends com.ralnoro.util.ChainedException {
    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable target, String message) {
        super(target, message);
    }
}
