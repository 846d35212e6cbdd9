// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.client.SecurityContextHolder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.authentication.client;

public class SecurityContextHolder {
    public static com.ralnoro.svcs.authentication.client.SecurityContext getSecurityContext() {
        throw new UnsupportedOperationException("SecurityContextHolder.getSecurityContext: not available in this stand-in");
    }
    public static void setSecurityContext(Object a0) {
        throw new UnsupportedOperationException("SecurityContextHolder.setSecurityContext: not available in this stand-in");
    }
}
