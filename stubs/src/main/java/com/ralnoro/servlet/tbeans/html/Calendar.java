// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Calendar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class Calendar extends com.ralnoro.servlet.tbeans.form.html.TextEntry {
    public static void convertShortDateFormatTo4DigitYear(java.text.SimpleDateFormat a0) {
        throw new UnsupportedOperationException("Calendar.convertShortDateFormatTo4DigitYear: not available in this stand-in");
    }
    public void setDate(Object a0) {
        throw new UnsupportedOperationException("Calendar.setDate: not available in this stand-in");
    }
    public void setDisplayToday(boolean a0) {
        throw new UnsupportedOperationException("Calendar.setDisplayToday: not available in this stand-in");
    }
    public void setDisplayWeekNumbers(boolean a0) {
        throw new UnsupportedOperationException("Calendar.setDisplayWeekNumbers: not available in this stand-in");
    }
    public void setWeekStartingDay(int a0) {
        throw new UnsupportedOperationException("Calendar.setWeekStartingDay: not available in this stand-in");
    }
}
