// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.olap;

public class DataBasedFilterExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface, com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getComparisonOperator() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getComparisonOperator: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getLeftExpression() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getLeftExpression: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getResources: not available in this stand-in");
    }
    public java.util.List getRightExpression() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getRightExpression: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToFilter() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.getWhatToFilter: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("DataBasedFilterExpression.isNegated: not available in this stand-in");
    }
    public void setComparisonOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression.setComparisonOperator: not available in this stand-in");
    }
    public void setLeftExpression(java.util.List a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression.setLeftExpression: not available in this stand-in");
    }
    public void setRightExpression(java.util.List a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression.setRightExpression: not available in this stand-in");
    }
    public void setWhatToFilter(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("DataBasedFilterExpression.setWhatToFilter: not available in this stand-in");
    }
}
