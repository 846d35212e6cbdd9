// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.RelativeTimestampValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class RelativeTimestampValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface, Cloneable {
    public static final RelativeTimestampValueExpression DATETIME = new RelativeTimestampValueExpression();
    public RelativeTimestampValueExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0, com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit a1, com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection a2, int a3, com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment a4) {
    }
    public RelativeTimestampValueExpression() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("RelativeTimestampValueExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("RelativeTimestampValueExpression.getResources: not available in this stand-in");
    }
    /** A copy of this expression. */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
