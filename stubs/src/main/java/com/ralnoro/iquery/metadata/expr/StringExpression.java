// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.StringExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr;

public class StringExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private int _expressionType;
    private Object _text;
    public int getExpressionType() {
        return _expressionType;
    }
    /** None: it holds its text only. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public String getText() throws com.ralnoro.iquery.metadata.MetadataException {
        return (String) _text;
    }
    public void setExpressionType(int a0) {
        _expressionType = a0;
    }
    public void setText(String a0) {
        _text = a0;
    }
}
