// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

/**
 * Has no fields and only the implicit no-argument constructor; each getter and setter,
 * getResources included, throws UnsupportedOperationException, so no level name, start member or
 * end member can be set or read.
 */
public class DataItemTimeRangeFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getEndMember() {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.getEndMember: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getLevelName() {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.getLevelName: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getStartMember() {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.getStartMember: not available in this stand-in");
    }
    public void setEndMember(com.ralnoro.iquery.metadata.expr.ConstantExpression a0) {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.setEndMember: not available in this stand-in");
    }
    public void setLevelName(com.ralnoro.iquery.metadata.expr.ConstantExpression a0) {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.setLevelName: not available in this stand-in");
    }
    public void setStartMember(com.ralnoro.iquery.metadata.expr.ConstantExpression a0) {
        throw new UnsupportedOperationException("DataItemTimeRangeFilter.setStartMember: not available in this stand-in");
    }
}
