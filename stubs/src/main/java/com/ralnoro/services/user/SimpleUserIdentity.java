// Stand-in for the maker's platform class com.ralnoro.services.user.SimpleUserIdentity: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.user;

public class SimpleUserIdentity implements com.ralnoro.services.user.UserIdentityInterface {
    public SimpleUserIdentity(String a0, String a1, String a2) {
    }
    public SimpleUserIdentity() {
    }
    public Object getCredential() {
        throw new UnsupportedOperationException("SimpleUserIdentity.getCredential: not available in this stand-in");
    }
    public String getDomain() {
        throw new UnsupportedOperationException("SimpleUserIdentity.getDomain: not available in this stand-in");
    }
    public Object getPrincipal() {
        throw new UnsupportedOperationException("SimpleUserIdentity.getPrincipal: not available in this stand-in");
    }
    public boolean isPrimary() {
        throw new UnsupportedOperationException("SimpleUserIdentity.isPrimary: not available in this stand-in");
    }
}
