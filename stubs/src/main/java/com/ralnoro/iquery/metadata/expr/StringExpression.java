// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.StringExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class StringExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("StringExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("StringExpression.getResources: not available in this stand-in");
    }
    public String getText() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("StringExpression.getText: not available in this stand-in");
    }
    public void setExpressionType(int a0) {
        throw new UnsupportedOperationException("StringExpression.setExpressionType: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("StringExpression.setText: not available in this stand-in");
    }
}
