// Stand-in for the maker's platform class com.ralnoro.framework.commons.util.SASLegalNotices: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.commons.util;

public class SASLegalNotices {
    public static String getAcknowledgement(String a0, java.util.Locale a1, boolean a2) {
        throw new UnsupportedOperationException("SASLegalNotices.getAcknowledgement: not available in this stand-in");
    }
    public static String getLegalStatement(Object a0, Object a1, Object a2, boolean a3) {
        throw new UnsupportedOperationException("SASLegalNotices.getLegalStatement: not available in this stand-in");
    }
    public static String getSingleLineCopyright(Object a0, Object a1, boolean a2) {
        throw new UnsupportedOperationException("SASLegalNotices.getSingleLineCopyright: not available in this stand-in");
    }
}
