// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.DateValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps its date; it names no items. Its expression type is not available in this stand-in.
package com.ralnoro.iquery.metadata.expr;

public class DateValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private java.util.Date _value;
    public DateValueExpression(java.util.Date a0) {
        _value = a0;
    }
    /** The date this constant stands for. */
    public java.util.Date getValue() {
        return _value;
    }
    public DateValueExpression() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("DateValueExpression.getExpressionType: not available in this stand-in");
    }
    /** None: it holds its date only. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
}
