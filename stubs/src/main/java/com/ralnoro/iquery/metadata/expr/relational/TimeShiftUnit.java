// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class TimeShiftUnit extends com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection {
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit DAY = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit HOUR = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit MINUTE = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit MONTH = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit QUARTER = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit SECOND = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit WEEK = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public static final com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit YEAR = new com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit();
    public TimeShiftUnit() {
    }
}
