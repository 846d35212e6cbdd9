// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescriptionUtil {
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes getFormatAttributes(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatAttributes: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0, java.util.Locale a1) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
}
