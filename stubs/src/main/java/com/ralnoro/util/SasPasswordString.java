// Stand-in for the maker's platform class com.ralnoro.util.SasPasswordString: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class SasPasswordString {
    public static String decode(String a0) throws com.ralnoro.util.SasPasswordEncodingException {
        throw new UnsupportedOperationException("SasPasswordString.decode: not available in this stand-in");
    }
    public static String encode(String a0, String a1) throws com.ralnoro.util.SasPasswordEncodingException {
        throw new UnsupportedOperationException("SasPasswordString.encode: not available in this stand-in");
    }
}
