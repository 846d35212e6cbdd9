// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.olap;

public class TimeExpressionMeasure {
    public TimeExpressionMeasure(com.ralnoro.iquery.metadata.business.DataItem a0, String a1) {
    }
    public TimeExpressionMeasure() {
    }
    public String getFunction() {
        throw new UnsupportedOperationException("TimeExpressionMeasure.getFunction: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getMeasure() {
        throw new UnsupportedOperationException("TimeExpressionMeasure.getMeasure: not available in this stand-in");
    }
}
