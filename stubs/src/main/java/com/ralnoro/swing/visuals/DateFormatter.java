// Stand-in for the maker's platform class com.ralnoro.swing.visuals.DateFormatter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.visuals;

public class DateFormatter {
    public DateFormatter(java.text.DateFormat a0, com.ralnoro.util.DateTypes a1, Object a2, java.util.TimeZone a3, java.util.Locale a4) {
    }
    public DateFormatter() {
    }
    public java.util.Date stringToValue(String a0) throws java.text.ParseException {
        throw new UnsupportedOperationException("DateFormatter.stringToValue: not available in this stand-in");
    }
}
