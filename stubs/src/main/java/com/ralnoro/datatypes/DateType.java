// Stand-in for the maker's platform class com.ralnoro.datatypes.DateType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A date type in a time zone (the default one when none is given).
package com.ralnoro.datatypes;

public class DateType extends com.ralnoro.datatypes.BaseDateType {
    public DateType(java.util.TimeZone a0) {
        if (a0 != null) {
            _timeZone = a0;
        }
    }
    public DateType() {
    }
}
