// Stand-in for the maker's platform class com.ralnoro.report.repository.AdapterFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The maker's content servers can't be had: the repository adapters here are always those of the
// in-process server (services.local), so the mode is only recorded.
package com.ralnoro.report.repository;

public class AdapterFactory {
    private static boolean _localMode;

    public static void forceLocalMode(boolean a0) {
        _localMode = a0;
    }
}
