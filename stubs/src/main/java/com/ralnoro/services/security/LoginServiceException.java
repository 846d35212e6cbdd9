// Stand-in for the maker's platform exception com.ralnoro.services.security.LoginServiceException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.security;

public class LoginServiceException extends com.ralnoro.util.ChainedException {
    public LoginServiceException() {
        super();
    }

    public LoginServiceException(String message) {
        super(message);
    }

    public LoginServiceException(Throwable target, String message) {
        super(target, message);
    }
}
