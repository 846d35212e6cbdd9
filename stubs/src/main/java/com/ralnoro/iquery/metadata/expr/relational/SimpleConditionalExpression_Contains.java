// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Contains extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public SimpleConditionalExpression_Contains(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
    }
    public SimpleConditionalExpression_Contains() {
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.getWhatToCompare: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToContain() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.getWhatToContain: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.isNegated: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.setIsNegated: not available in this stand-in");
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.setWhatToCompare: not available in this stand-in");
    }
    public void setWhatToContain(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Contains.setWhatToContain: not available in this stand-in");
    }
}
