// Stand-in for the maker's platform exception com.ralnoro.framework.config.ApplicationNotFoundException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.config;

public class ApplicationNotFoundException extends com.ralnoro.util.ChainedException {
    public ApplicationNotFoundException() {
        super();
    }

    public ApplicationNotFoundException(String message) {
        super(message);
    }

    public ApplicationNotFoundException(Throwable target, String message) {
        super(target, message);
    }
}
