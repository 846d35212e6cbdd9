// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.TimestampValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class TimestampValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public TimestampValueExpression(java.util.Date a0) {
    }
    public TimestampValueExpression() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("TimestampValueExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("TimestampValueExpression.getResources: not available in this stand-in");
    }
}
