// Stand-in for the maker's platform class com.ralnoro.util.DateTypes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class DateTypes {
    public static final int DATE = 1;
    public static final int TIME = 2;
    public static final int TIMESTAMP = 3;
}
