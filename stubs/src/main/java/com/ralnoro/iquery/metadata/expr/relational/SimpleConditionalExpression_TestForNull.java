// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_TestForNull implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_TestForNull.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_TestForNull.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_TestForNull.getWhatToCompare: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_TestForNull.isNegated: not available in this stand-in");
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_TestForNull.setWhatToCompare: not available in this stand-in");
    }
}
