// Stand-in for the maker's platform exception com.ralnoro.services.connection.platform.MissingIdentityException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.connection.platform;

public class MissingIdentityException extends com.ralnoro.util.ChainedException {
    public MissingIdentityException() {
        super();
    }

    public MissingIdentityException(String message) {
        super(message);
    }

    public MissingIdentityException(Throwable target, String message) {
        super(target, message);
    }
}
