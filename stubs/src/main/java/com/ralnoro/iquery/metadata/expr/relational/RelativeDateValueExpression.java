// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.RelativeDateValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class RelativeDateValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface, Cloneable {
    public static final RelativeDateValueExpression TODAY = new RelativeDateValueExpression();
    public static final RelativeDateValueExpression TOMORROW = new RelativeDateValueExpression();
    public static final RelativeDateValueExpression YESTERDAY = new RelativeDateValueExpression();
    public RelativeDateValueExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0, com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit a1, com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection a2, int a3, com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment a4) {
    }
    public RelativeDateValueExpression() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("RelativeDateValueExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("RelativeDateValueExpression.getResources: not available in this stand-in");
    }
    /** A copy of this expression. */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
