// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class BusinessQueryDataBasedFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public BusinessQueryDataBasedFilter(java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a0, com.ralnoro.iquery.metadata.expr.ComparisonOperator a1, Object a2) {
    }
    public BusinessQueryDataBasedFilter() {
    }
    public java.util.List getLeftExpression() {
        throw new UnsupportedOperationException("BusinessQueryDataBasedFilter.getLeftExpression: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getOperator() {
        throw new UnsupportedOperationException("BusinessQueryDataBasedFilter.getOperator: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessQueryDataBasedFilter.getResources: not available in this stand-in");
    }
    public java.util.List getRightExpression() {
        throw new UnsupportedOperationException("BusinessQueryDataBasedFilter.getRightExpression: not available in this stand-in");
    }
    public void setRightExpression(java.util.List a0) {
        throw new UnsupportedOperationException("BusinessQueryDataBasedFilter.setRightExpression: not available in this stand-in");
    }
}
