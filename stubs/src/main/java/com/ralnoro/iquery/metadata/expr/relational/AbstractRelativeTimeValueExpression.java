// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class AbstractRelativeTimeValueExpression {
    public Object getAlignment() {
        throw new UnsupportedOperationException("AbstractRelativeTimeValueExpression.getAlignment: not available in this stand-in");
    }
    public Object getShiftDirection() {
        throw new UnsupportedOperationException("AbstractRelativeTimeValueExpression.getShiftDirection: not available in this stand-in");
    }
    public int getShiftMultiplier() {
        throw new UnsupportedOperationException("AbstractRelativeTimeValueExpression.getShiftMultiplier: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit getShiftUnit() {
        throw new UnsupportedOperationException("AbstractRelativeTimeValueExpression.getShiftUnit: not available in this stand-in");
    }
    public Object getShiftingFrom() {
        throw new UnsupportedOperationException("AbstractRelativeTimeValueExpression.getShiftingFrom: not available in this stand-in");
    }
}
