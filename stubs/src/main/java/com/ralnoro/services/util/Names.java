// Stand-in for the maker's platform class com.ralnoro.services.util.Names: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.util;

public class Names {
    public static void validateOMRObjectName(String a0, boolean a1) {
        throw new UnsupportedOperationException("Names.validateOMRObjectName: not available in this stand-in");
    }
}
