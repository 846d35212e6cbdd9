// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingUtil {
    public static String getLevelName(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingUtil.getLevelName: not available in this stand-in");
    }
}
