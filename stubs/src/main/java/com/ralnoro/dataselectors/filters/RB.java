// Stand-in for the maker's platform class com.ralnoro.dataselectors.filters.RB: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.filters;

public class RB {
    public static String getStringResource(String a0, String a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("RB.getStringResource: not available in this stand-in");
    }
}
