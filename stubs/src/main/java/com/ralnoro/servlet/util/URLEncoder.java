// Stand-in for the maker's platform class com.ralnoro.servlet.util.URLEncoder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// encodeURL encodes a text for a URL in the given character encoding (java.net.URLEncoder).
package com.ralnoro.servlet.util;

public class URLEncoder {
    public static String encodeURL(String a0, Object a1) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(a0, String.valueOf(a1));
    }
}
