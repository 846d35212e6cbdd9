// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionProviderMapPool: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class ActionProviderMapPool {
    public static java.util.Map getMap() {
        throw new UnsupportedOperationException("ActionProviderMapPool.getMap: not available in this stand-in");
    }
    public static void returnMap(java.util.Map a0) {
        throw new UnsupportedOperationException("ActionProviderMapPool.returnMap: not available in this stand-in");
    }
}
