// Stand-in for the maker's platform class com.ralnoro.servlet.util.URLEncoder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.util;

public class URLEncoder {
    public static String encodeURL(String a0, Object a1) throws java.io.UnsupportedEncodingException {
        throw new UnsupportedOperationException("URLEncoder.encodeURL: not available in this stand-in");
    }
}
