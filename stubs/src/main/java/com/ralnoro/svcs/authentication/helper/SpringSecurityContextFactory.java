// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.authentication.helper;

public class SpringSecurityContextFactory {
    public org.springframework.security.core.context.SecurityContext newSecurityContext(String a0, String a1, boolean a2) {
        throw new UnsupportedOperationException("SpringSecurityContextFactory.newSecurityContext: not available in this stand-in");
    }
}
