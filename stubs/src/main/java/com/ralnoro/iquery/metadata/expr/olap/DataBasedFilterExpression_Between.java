// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.olap;

public class DataBasedFilterExpression_Between implements com.ralnoro.iquery.metadata.expr.ExpressionInterface, com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {
    public int getExpressionType() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getExpressionType: not available in this stand-in");
    }
    public java.util.List getLowerBound() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getLowerBound: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getResources: not available in this stand-in");
    }
    public java.util.List getUpperBound() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getUpperBound: not available in this stand-in");
    }
    public java.util.List getWhatToCompare() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getWhatToCompare: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToFilter() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.getWhatToFilter: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.isNegated: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.setIsNegated: not available in this stand-in");
    }
    public void setLowerBound(java.util.List a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.setLowerBound: not available in this stand-in");
    }
    public void setUpperBound(java.util.List a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.setUpperBound: not available in this stand-in");
    }
    public void setWhatToCompare(java.util.List a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.setWhatToCompare: not available in this stand-in");
    }
    public void setWhatToFilter(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression_Between.setWhatToFilter: not available in this stand-in");
    }
}
