// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class CompoundConditionalExpression extends com.ralnoro.iquery.metadata.business.impl.AbstractModelItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("CompoundConditionalExpression.getExpressionType: not available in this stand-in");
    }
    public Object getLeftExpression() {
        throw new UnsupportedOperationException("CompoundConditionalExpression.getLeftExpression: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ConditionalRelationType getRelationType() {
        throw new UnsupportedOperationException("CompoundConditionalExpression.getRelationType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.getResources: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("CompoundConditionalExpression.isNegated: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setIsNegated: not available in this stand-in");
    }
    public void setLeftExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setLeftExpression: not available in this stand-in");
    }
    public void setRelationType(com.ralnoro.iquery.metadata.expr.ConditionalRelationType a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setRelationType: not available in this stand-in");
    }
    public void setRightExpression(Object a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setRightExpression: not available in this stand-in");
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setRightExpression: not available in this stand-in");
    }
    public void setRightExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("CompoundConditionalExpression.setRightExpression: not available in this stand-in");
    }
}
