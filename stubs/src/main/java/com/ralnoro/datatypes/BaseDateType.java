// Stand-in for the maker's platform class com.ralnoro.datatypes.BaseDateType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.datatypes;

public class BaseDateType {
    public java.text.DateFormat getDateFormatter(Object a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("BaseDateType.getDateFormatter: not available in this stand-in");
    }
}
