// Stand-in for the maker's platform class com.ralnoro.servlet.util.BaseUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.util;

public class BaseUtil {
    public static void applySingleCommandAttributes(javax.servlet.http.HttpServletRequest a0, com.ralnoro.dataselectors.sort.SortRequestProperties a1, String a2) {
        throw new UnsupportedOperationException("BaseUtil.applySingleCommandAttributes: not available in this stand-in");
    }
    public static Object getInputCharacterEncoding(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("BaseUtil.getInputCharacterEncoding: not available in this stand-in");
    }
    public static String getOutputCharacterEncoding(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("BaseUtil.getOutputCharacterEncoding: not available in this stand-in");
    }
}
