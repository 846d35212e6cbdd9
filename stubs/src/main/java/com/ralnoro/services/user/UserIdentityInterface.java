// Stand-in for the maker's platform interface com.ralnoro.services.user.UserIdentityInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.user;

public interface UserIdentityInterface {
    Object getCredential();
    String getDomain();
    Object getPrincipal();
    boolean isPrimary();
}
