// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.client.SecurityContext: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.authentication.client;

public class SecurityContext {
    public SecurityContext(String a0) {
    }
    public SecurityContext() {
    }
}
