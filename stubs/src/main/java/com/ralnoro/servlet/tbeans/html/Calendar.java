// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Calendar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.html;

public class Calendar extends com.ralnoro.servlet.tbeans.form.html.TextEntry {
    /** A year of two digits (yy) in the format's pattern becomes one of four (yyyy). */
    public static void convertShortDateFormatTo4DigitYear(java.text.SimpleDateFormat a0) {
        String pattern = a0.toPattern();
        if (!pattern.contains("yyy")) {
            a0.applyPattern(pattern.replace("yy", "yyyy"));
        }
    }
    public void setDate(Object a0) {
        _beanState.put("date", a0);
    }
    public void setDisplayToday(boolean a0) {
        _beanState.put("displayToday", a0);
    }
    public void setDisplayWeekNumbers(boolean a0) {
        _beanState.put("displayWeekNumbers", a0);
    }
    public void setWeekStartingDay(int a0) {
        _beanState.put("weekStartingDay", a0);
    }
}
