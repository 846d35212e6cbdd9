// Stand-in for the maker's platform class com.ralnoro.datatypes.DateType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.datatypes;

public class DateType extends com.ralnoro.datatypes.BaseDateType {
    public DateType(java.util.TimeZone a0) {
    }
    public DateType() {
    }
}
