// Stand-in for the maker's platform class com.ralnoro.svcs.commons.ObjectIdentity: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.commons;

public class ObjectIdentity {
    public ObjectIdentity(String a0, String a1) {
    }
    public ObjectIdentity() {
    }
}
