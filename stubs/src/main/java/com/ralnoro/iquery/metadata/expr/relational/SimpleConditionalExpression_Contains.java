// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Contains extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private int _expressionType;
    private Object _whatToCompare;
    private Object _whatToContain;
    private boolean _negated;
    public SimpleConditionalExpression_Contains(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
    }
    public SimpleConditionalExpression_Contains() {
    }
    public int getExpressionType() {
        return _expressionType;
    }
    public java.util.List getResources(Class a0, int a1) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.resources(this, a0);
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _whatToCompare;
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToContain() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _whatToContain;
    }
    public boolean isNegated() {
        return _negated;
    }
    public void setIsNegated(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _negated = a0;
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _whatToCompare = a0;
    }
    public void setWhatToContain(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _whatToContain = a0;
    }
}
