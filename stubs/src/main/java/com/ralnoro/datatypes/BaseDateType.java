// Stand-in for the maker's platform class com.ralnoro.datatypes.BaseDateType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its default date format is the plain year-month-day one (yyyy-MM-dd, as the sample data writes dates), in the type's time zone.
package com.ralnoro.datatypes;

public class BaseDateType {
    java.util.TimeZone _timeZone = java.util.TimeZone.getDefault();
    /** The format named (a pattern), or the default one when none is. */
    public java.text.DateFormat getDateFormatter(Object a0, java.util.Locale a1) {
        java.text.DateFormat format = new java.text.SimpleDateFormat(a0 == null ? "yyyy-MM-dd" : a0.toString(),
            a1 == null ? java.util.Locale.getDefault() : a1);
        format.setLenient(false);
        format.setTimeZone(_timeZone);
        return format;
    }
}
