// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

/**
 * The three constructors accept two expressions or objects and a string but keep none of them, and
 * every accessor throws UnsupportedOperationException, so an instance made here answers nothing
 * about what it was built with.
 */
public class DataItemTimeNPeriodsFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public DataItemTimeNPeriodsFilter(com.ralnoro.iquery.metadata.expr.ConstantExpression a0, String a1, com.ralnoro.iquery.metadata.expr.ConstantExpression a2) {
    }
    public DataItemTimeNPeriodsFilter() {
    }
    public DataItemTimeNPeriodsFilter(Object a0, String a1, Object a2) {
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getMember() {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.getMember: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getPeriods() {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.getPeriods: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.getResources: not available in this stand-in");
    }
    public Object getSearchDirection() {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.getSearchDirection: not available in this stand-in");
    }
    public void setMember(com.ralnoro.iquery.metadata.expr.ConstantExpression a0) {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.setMember: not available in this stand-in");
    }
    public void setPeriods(com.ralnoro.iquery.metadata.expr.ConstantExpression a0) {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.setPeriods: not available in this stand-in");
    }
    public void setSearchDirection(String a0) {
        throw new UnsupportedOperationException("DataItemTimeNPeriodsFilter.setSearchDirection: not available in this stand-in");
    }
}
