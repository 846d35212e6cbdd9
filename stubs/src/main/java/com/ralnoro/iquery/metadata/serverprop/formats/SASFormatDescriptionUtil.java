// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil:
// the kind of a format name the stand-in's query writes (LocalQuery.format): $w. character; DOLLAR, COMMA,
// PERCENT and w.d numeric; YYQ, YEAR, DATE date/time. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescriptionUtil {
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes getFormatAttributes(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([A-Za-z$]*)(\\d*)\\.(\\d*)").matcher(a0 == null ? "" : a0.trim());
        if (!m.matches()) {
            throw new SASFormatException("Not a format: " + a0);
        }
        String name = m.group(1).toUpperCase(java.util.Locale.ROOT);
        String type = name.startsWith("$") ? "CharacterFormat"
            : name.isEmpty() || name.equals("DOLLAR") || name.equals("COMMA") || name.equals("PERCENT") ? "NumericFormat"
            : name.equals("YYQ") || name.equals("YEAR") || name.equals("DATE") ? "DateTimeFormat" : null;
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
