// Stand-in for the maker's platform class com.ralnoro.report.models.util.CopyUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class CopyUtils {
    public static Object copyElement(com.ralnoro.report.models.Footer a0) {
        throw new UnsupportedOperationException("CopyUtils.copyElement: not available in this stand-in");
    }
    public static Object copyElement(com.ralnoro.report.models.Header a0) {
        throw new UnsupportedOperationException("CopyUtils.copyElement: not available in this stand-in");
    }
    public static Object copyElement(com.ralnoro.report.models.SASReport a0) {
        throw new UnsupportedOperationException("CopyUtils.copyElement: not available in this stand-in");
    }
}
