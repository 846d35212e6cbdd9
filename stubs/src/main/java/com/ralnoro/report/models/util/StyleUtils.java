// Stand-in for the maker's platform class com.ralnoro.report.models.util.StyleUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class StyleUtils {
    public static com.ralnoro.report.models.Scheme resolveSchemeReference(Object a0, String a1) {
        throw new UnsupportedOperationException("StyleUtils.resolveSchemeReference: not available in this stand-in");
    }
}
