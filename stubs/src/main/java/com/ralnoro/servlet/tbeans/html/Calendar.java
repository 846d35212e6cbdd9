// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Calendar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class Calendar {
    public static void convertShortDateFormatTo4DigitYear(java.text.SimpleDateFormat a0) {
        throw new UnsupportedOperationException("Calendar.convertShortDateFormatTo4DigitYear: not available in this stand-in");
    }
}
