// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ConstantExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr;

public class ConstantExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface, ConstantExpressionInterface {
    private int _expressionType;
    private Object _value;
    public int getExpressionType() {
        return _expressionType;
    }
    /** None: it holds its value only. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public String getValue() {
        return (String) _value;
    }
    public void setExpressionType(int a0) {
        _expressionType = a0;
    }
    public void setValue(String a0) {
        _value = a0;
    }
}
