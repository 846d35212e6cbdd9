// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A constant of time: it keeps its date (DateValueExpression). Its expression type is not available in this stand-in.
package com.ralnoro.iquery.metadata.expr;

public class AbstractTimeValueExpression {
    private java.util.Date _value;
    AbstractTimeValueExpression(java.util.Date value) {
        _value = value;
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("AbstractTimeValueExpression.getExpressionType: not available in this stand-in");
    }
    /** The date this constant stands for. */
    public java.util.Date getValue() {
        return _value;
    }
}
