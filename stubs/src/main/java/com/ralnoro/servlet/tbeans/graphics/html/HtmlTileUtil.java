// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.HtmlTileUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics.html;

public class HtmlTileUtil {
    public static String[] getStringArrayPath(String a0) {
        throw new UnsupportedOperationException("HtmlTileUtil.getStringArrayPath: not available in this stand-in");
    }
}
