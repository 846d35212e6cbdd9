// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Between extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.getExpressionType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getLeftExpression() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.getLeftExpression: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getRightExpression() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.getRightExpression: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.getWhatToCompare: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.isNegated: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.setIsNegated: not available in this stand-in");
    }
    public void setLeftExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.setLeftExpression: not available in this stand-in");
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.setRightExpression: not available in this stand-in");
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Between.setWhatToCompare: not available in this stand-in");
    }
}
