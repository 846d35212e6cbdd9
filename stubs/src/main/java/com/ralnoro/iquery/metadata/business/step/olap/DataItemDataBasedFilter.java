// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemDataBasedFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public java.util.List getLeftExpression() {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.getLeftExpression: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getOperator() {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.getOperator: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.getResources: not available in this stand-in");
    }
    public java.util.List getRightExpression() {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.getRightExpression: not available in this stand-in");
    }
    public void setLeftExpression(java.util.List a0) {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.setLeftExpression: not available in this stand-in");
    }
    public void setOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator a0) {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.setOperator: not available in this stand-in");
    }
    public void setRightExpression(java.util.List a0) {
        throw new UnsupportedOperationException("DataItemDataBasedFilter.setRightExpression: not available in this stand-in");
    }
}
