// Stand-in for the maker's platform class com.ralnoro.report.models.CommonUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class CommonUtils {
    public static boolean isEmpty(String a0) {
        throw new UnsupportedOperationException("CommonUtils.isEmpty: not available in this stand-in");
    }
}
