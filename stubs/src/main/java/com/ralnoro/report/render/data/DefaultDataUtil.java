// Stand-in for the maker's platform class com.ralnoro.report.render.data.DefaultDataUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The platform is not available here: its members do the plain work their callers need.
package com.ralnoro.report.render.data;

public class DefaultDataUtil {
    public static void insertDelimiterBetweenElements(java.util.List a0, String a1) {
        for (int i = a0.size() - 1; i > 0; i--) {
            a0.add(i, a1);
        }
    }
}
