// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_In extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public java.util.List getComparisonList() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.getComparisonList: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.getWhatToCompare: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.isNegated: not available in this stand-in");
    }
    public void setComparisonList(java.util.List a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.setComparisonList: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.setIsNegated: not available in this stand-in");
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_In.setWhatToCompare: not available in this stand-in");
    }
}
