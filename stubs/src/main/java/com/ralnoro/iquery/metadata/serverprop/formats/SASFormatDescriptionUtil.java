// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// getFormatAttributes knows the formats the local query writes; the other calls fail with
// UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescriptionUtil {
    /** The base name and kind of a format name[w].[d]: the numeric, date and character formats the local query writes (LocalQuery.format). */
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes getFormatAttributes(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\$?[A-Z]*)(\\d*)\\.(\\d*)").matcher(a0 == null ? "" : a0.trim().toUpperCase(java.util.Locale.ROOT));
        if (!m.matches()) {
            throw new SASFormatException("Not a format: " + a0);
        }
        String base = m.group(1);
        String type;
        if (base.startsWith("$")) {
            type = "CharacterFormat";
        } else if (java.util.Arrays.asList("", "BEST", "COMMA", "DOLLAR", "PERCENT").contains(base)) {
            type = "NumericFormat";
        } else if (java.util.Arrays.asList("DATE", "YYQ", "YEAR", "MONYY", "DDMMYY", "MMDDYY").contains(base)) {
            type = "DateTimeFormat";
        } else {
            throw new SASFormatException("Unknown format: " + a0);
        }
        return new SASFormatAttributes(base, new Type(type));
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0, java.util.Locale a1) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
}
