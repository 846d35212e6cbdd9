// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It knows the formats the query stand-in writes (LocalQuery.format): numbers w.d, COMMAw.d, DOLLARw.d,
// PERCENTw.d; dates DATEw., YYQw., YEARw.; texts $w.; any other name is an unknown format.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescriptionUtil {
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes getFormatAttributes(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\$?[A-Za-z]*)(\\d*)\\.(\\d*)").matcher(a0 == null ? "" : a0.trim());
        if (!m.matches()) {
            throw new SASFormatException("Not a format: " + a0);
        }
        String name = m.group(1).toUpperCase(java.util.Locale.ROOT);
        String type = name.startsWith("$") ? "CharacterFormat"
            : java.util.List.of("", "COMMA", "DOLLAR", "PERCENT").contains(name) ? "NumericFormat"
            : java.util.List.of("DATE", "YYQ", "YEAR").contains(name) ? "DateTimeFormat" : null;
        if (type == null) {
            throw new SASFormatException("Unknown format: " + a0);
        }
        return new SASFormatAttributes(name, new Type(type));
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0, java.util.Locale a1) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription getFormatDescription(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        throw new UnsupportedOperationException("SASFormatDescriptionUtil.getFormatDescription: not available in this stand-in");
    }
}
