// Stand-in for the maker's platform class com.ralnoro.svcs.cluster.SimpleCache: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.cluster;

public class SimpleCache {
    public SimpleCache(String a0, String a1) {
    }
    public SimpleCache() {
    }
}
