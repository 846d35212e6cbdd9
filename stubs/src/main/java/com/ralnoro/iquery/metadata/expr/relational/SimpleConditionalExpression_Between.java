// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Between extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private int _expressionType;
    private Object _leftExpression;
    private Object _rightExpression;
    private Object _whatToCompare;
    private boolean _negated;
    public int getExpressionType() {
        return _expressionType;
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getLeftExpression() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _leftExpression;
    }
    public java.util.List getResources(Class a0, int a1) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.resources(this, a0);
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getRightExpression() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _rightExpression;
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _whatToCompare;
    }
    public boolean isNegated() {
        return _negated;
    }
    public void setIsNegated(boolean a0) {
        _negated = a0;
    }
    public void setLeftExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _leftExpression = a0;
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _rightExpression = a0;
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _whatToCompare = a0;
    }
}
