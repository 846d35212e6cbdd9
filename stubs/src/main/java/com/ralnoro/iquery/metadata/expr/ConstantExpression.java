// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ConstantExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class ConstantExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("ConstantExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("ConstantExpression.getResources: not available in this stand-in");
    }
    public String getValue() {
        throw new UnsupportedOperationException("ConstantExpression.getValue: not available in this stand-in");
    }
    public void setExpressionType(int a0) {
        throw new UnsupportedOperationException("ConstantExpression.setExpressionType: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("ConstantExpression.setValue: not available in this stand-in");
    }
}
