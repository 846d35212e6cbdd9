// Stand-in for the maker's platform class com.ralnoro.util.DateTypes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class DateTypes {
    public static final com.ralnoro.util.DateTypes DATE = new com.ralnoro.util.DateTypes();
    public static final com.ralnoro.util.DateTypes TIME = new com.ralnoro.util.DateTypes();
    public static final com.ralnoro.util.DateTypes TIMESTAMP = new com.ralnoro.util.DateTypes();
    public DateTypes() {
    }
}
