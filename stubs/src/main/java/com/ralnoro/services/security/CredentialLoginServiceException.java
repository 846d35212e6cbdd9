// Stand-in for the maker's platform exception com.ralnoro.services.security.CredentialLoginServiceException: a failed logon
// (CredentialLoginServiceException: the name, password and domain do not go together).
package com.ralnoro.services.security;

public class CredentialLoginServiceException extends LoginServiceException {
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
