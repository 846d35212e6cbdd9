// Stand-in for the maker's platform exception com.ralnoro.services.security.LoginServiceException: a failed logon
// (CredentialLoginServiceException: the name, password and domain do not go together).
package com.ralnoro.services.security;

public class LoginServiceException extends com.ralnoro.services.ServiceException {
    public LoginServiceException() {
        super((String) null);
    }

    public LoginServiceException(String message) {
        super(message);
    }

    public LoginServiceException(Throwable target, String message) {
        super(message, target);
    }
}
