// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Comparison extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getComparisonOperator() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.getComparisonOperator: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.getExpressionType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getLeftExpression() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.getLeftExpression: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getRightExpression() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.getRightExpression: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.isNegated: not available in this stand-in");
    }
    public void setComparisonOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.setComparisonOperator: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.setIsNegated: not available in this stand-in");
    }
    public void setLeftExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.setLeftExpression: not available in this stand-in");
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Comparison.setRightExpression: not available in this stand-in");
    }
}
