// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class TimeShiftAlignment {
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection BEGINNING_OF = null;
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection END_OF = null;
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit NONE = null;
}
