// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.TimeValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class TimeValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public TimeValueExpression(java.util.Date a0) {
    }
    public TimeValueExpression() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("TimeValueExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("TimeValueExpression.getResources: not available in this stand-in");
    }
}
