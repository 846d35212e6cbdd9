// Stand-in for the maker's platform class com.ralnoro.services.user.SimpleUserIdentity: a logon
// identity (name, password and authentication domain).
package com.ralnoro.services.user;

public class SimpleUserIdentity implements com.ralnoro.services.user.UserIdentityInterface {
    private String _principal;
    private String _credential;
    private String _domain;
    private boolean _primary;

    public SimpleUserIdentity(String principal, String credential, String domain) {
        _principal = principal;
        _credential = credential;
        _domain = domain;
    }

    public SimpleUserIdentity() {
    }

    /** An identity that is (or is not) the user's primary one. */
    public SimpleUserIdentity(String principal, String credential, String domain, boolean primary) {
        this(principal, credential, domain);
        _primary = primary;
    }

    public Object getCredential() {
        return _credential;
    }

    public String getDomain() {
        return _domain;
    }

    public Object getPrincipal() {
        return _principal;
    }

    public boolean isPrimary() {
        return _primary;
    }

    /** The password is never shown. */
    public String toString() {
        return _principal + "@" + _domain + (_primary ? " (primary)" : "");
    }
}
