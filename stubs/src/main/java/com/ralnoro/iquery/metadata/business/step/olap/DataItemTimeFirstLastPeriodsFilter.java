// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFirstLastPeriodsFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemTimeFirstLastPeriodsFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public DataItemTimeFirstLastPeriodsFilter(com.ralnoro.iquery.metadata.expr.ConstantExpression a0, String a1, com.ralnoro.iquery.metadata.expr.ConstantExpression a2) {
    }
    public DataItemTimeFirstLastPeriodsFilter() {
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getLevel() {
        throw new UnsupportedOperationException("DataItemTimeFirstLastPeriodsFilter.getLevel: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getPeriods() {
        throw new UnsupportedOperationException("DataItemTimeFirstLastPeriodsFilter.getPeriods: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemTimeFirstLastPeriodsFilter.getResources: not available in this stand-in");
    }
    public Object getSearchDirection() {
        throw new UnsupportedOperationException("DataItemTimeFirstLastPeriodsFilter.getSearchDirection: not available in this stand-in");
    }
}
