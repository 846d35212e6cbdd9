// Stand-in for the maker's platform exception com.ralnoro.services.security.CredentialLoginServiceException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.security;

public class CredentialLoginServiceException extends com.ralnoro.util.ChainedException {
    public CredentialLoginServiceException() {
        super();
    }

    public CredentialLoginServiceException(String message) {
        super(message);
    }

    public CredentialLoginServiceException(Throwable target, String message) {
        super(target, message);
    }
}
