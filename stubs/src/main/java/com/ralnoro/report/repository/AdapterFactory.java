// Stand-in for the maker's platform class com.ralnoro.report.repository.AdapterFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class AdapterFactory {
    public static void forceLocalMode(boolean a0) {
        throw new UnsupportedOperationException("AdapterFactory.forceLocalMode: not available in this stand-in");
    }
}
