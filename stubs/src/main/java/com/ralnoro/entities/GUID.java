// Stand-in for the maker's platform class com.ralnoro.entities.GUID: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class GUID {
    public static String newGUID() {
        throw new UnsupportedOperationException("GUID.newGUID: not available in this stand-in");
    }
}
