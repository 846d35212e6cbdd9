// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr;

public class CompoundConditionalExpression extends com.ralnoro.iquery.metadata.business.impl.AbstractModelItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private int _expressionType;
    private Object _leftExpression;
    private Object _relationType;
    private boolean _negated;
    private Object _rightExpression;
    public int getExpressionType() {
        return _expressionType;
    }
    public Object getLeftExpression() {
        return (Object) _leftExpression;
    }
    public com.ralnoro.iquery.metadata.expr.ConditionalRelationType getRelationType() {
        return (com.ralnoro.iquery.metadata.expr.ConditionalRelationType) _relationType;
    }
    public Object getRightExpression() {
        return _rightExpression;
    }
    public java.util.List getResources(Class a0, int a1) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.resources(this, a0);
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
    public void setRelationType(com.ralnoro.iquery.metadata.expr.ConditionalRelationType a0) {
        _relationType = a0;
    }
    public void setRightExpression(Object a0) {
        _rightExpression = a0;
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression a0) {
        _rightExpression = a0;
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _rightExpression = a0;
    }
}
