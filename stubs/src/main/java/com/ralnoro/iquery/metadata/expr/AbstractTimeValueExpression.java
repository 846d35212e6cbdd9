// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class AbstractTimeValueExpression {
    public int getExpressionType() {
        throw new UnsupportedOperationException("AbstractTimeValueExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.Date getValue() {
        throw new UnsupportedOperationException("AbstractTimeValueExpression.getValue: not available in this stand-in");
    }
}
