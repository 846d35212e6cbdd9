// Stand-in for the maker's platform exception com.ralnoro.services.connection.LoginException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.connection;

public class LoginException extends com.ralnoro.util.ChainedException {
    public LoginException() {
        super();
    }

    public LoginException(String message) {
        super(message);
    }

    public LoginException(Throwable target, String message) {
        super(target, message);
    }
}
