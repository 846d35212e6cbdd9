// Stand-in for the maker's platform class com.ralnoro.report.models.CommonUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It works on the element tree of ReportElement.
package com.ralnoro.report.models;

public class CommonUtils {
    public static boolean isEmpty(String a0) {
        return a0 == null || a0.isEmpty();
    }
}
