// Stand-in for the maker's platform class com.ralnoro.swing.visuals.DateFormatter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It reads a date with the format it is given (in its time zone, when one is given).
package com.ralnoro.swing.visuals;

public class DateFormatter {
    private java.text.DateFormat _format;
    public DateFormatter(java.text.DateFormat a0, com.ralnoro.util.DateTypes a1, Object a2, java.util.TimeZone a3, java.util.Locale a4) {
        _format = (java.text.DateFormat) a0.clone();
        if (a3 != null) {
            _format.setTimeZone(a3);
        }
    }
    public DateFormatter() {
    }
    public java.util.Date stringToValue(String a0) throws java.text.ParseException {
        if (_format == null) {
            throw new UnsupportedOperationException("DateFormatter.stringToValue: no format given");
        }
        java.text.ParsePosition end = new java.text.ParsePosition(0);
        java.util.Date date = _format.parse(a0.trim(), end);
        if (date == null || end.getIndex() != a0.trim().length()) {
            throw new java.text.ParseException("Not a date: " + a0, end.getErrorIndex());
        }
        return date;
    }
}
