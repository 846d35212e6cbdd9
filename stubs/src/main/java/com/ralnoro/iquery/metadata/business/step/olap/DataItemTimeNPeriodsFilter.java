// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemTimeNPeriodsFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public DataItemTimeNPeriodsFilter(com.ralnoro.iquery.metadata.expr.ConstantExpression a0, String a1, com.ralnoro.iquery.metadata.expr.ConstantExpression a2) {
    }
    public DataItemTimeNPeriodsFilter() {
    }
    public DataItemTimeNPeriodsFilter(Object a0, String a1, Object a2) {
    }
}
