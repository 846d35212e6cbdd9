// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil:
// the attributes of a SAS format name (its base name and kind: character, numeric or date/time) for the
// format families the sample maps use. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescriptionUtil {
    private static final java.util.Set<String> NUMERIC = java.util.Set.of("F", "BEST", "COMMA", "COMMAX", "DOLLAR", "DOLLARX",
        "PERCENT", "Z", "E", "EURO", "EUROX", "NLNUM", "NEGPAREN");
    private static final java.util.Set<String> DATETIME = java.util.Set.of("DATE", "DATETIME", "TIME", "YYQ", "YYMMDD", "MMDDYY",
        "DDMMYY", "MONYY", "MONTH", "QTR", "YEAR", "WEEKDATE", "WORDDATE", "DAY", "DOWNAME", "HHMM", "YYMON");

    /** The attributes of the format name; SASFormatException when the name is none of a known family. */
    public static com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes getFormatAttributes(String a0) throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException {
        String base = com.ralnoro.text.SASFormat.parseFormat(a0)[0];
        String type = base == null ? null : base.startsWith("$") || base.equals("CHAR") ? "CharacterFormat"
            : NUMERIC.contains(base) ? "NumericFormat" : DATETIME.contains(base) ? "DateTimeFormat" : null;
        if (type == null) {
            throw new SASFormatException("Unknown format " + a0);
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
