// Stand-in for the maker's platform exception com.ralnoro.util.SasPasswordEncodingException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class SasPasswordEncodingException extends com.ralnoro.util.ChainedException {
    public SasPasswordEncodingException() {
        super();
    }

    public SasPasswordEncodingException(String message) {
        super(message);
    }

    public SasPasswordEncodingException(Throwable target, String message) {
        super(target, message);
    }
}
