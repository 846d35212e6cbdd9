// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class TimeShiftDirection extends com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment {
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection CURRENT = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection NEXT = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit PREVIOUS = null;
    public TimeShiftDirection() {
    }
}
