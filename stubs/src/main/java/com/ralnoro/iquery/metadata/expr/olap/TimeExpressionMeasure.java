// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure: the
// expression of a relative-time calculated item (ParserWrapper.stringToExpression): a measure and the function
// computed on it along the time dimension of an OLAP query (CUMULATIVE, DIFFERENCE_PREVIOUS_PERIOD,
// DIFFERENCE_PREVIOUS_YEAR, PERCENTCHANGE_PREVIOUS_PERIOD, PERCENTCHANGE_PREVIOUS_YEAR), which LocalQuery.crosstab computes.
package com.ralnoro.iquery.metadata.expr.olap;

public class TimeExpressionMeasure implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private com.ralnoro.iquery.metadata.business.DataItem _measure;
    private String _function;

    public TimeExpressionMeasure(com.ralnoro.iquery.metadata.business.DataItem a0, String a1) {
        _measure = a0;
        _function = a1;
    }
    public TimeExpressionMeasure() {
    }
    public String getFunction() {
        return _function;
    }
    public com.ralnoro.iquery.metadata.business.DataItem getMeasure() {
        return _measure;
    }
    /** A number. */
    public int getExpressionType() {
        return 2;
    }
    /** The measure, when items are asked for. */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List resources = new java.util.ArrayList();
        if (_measure != null && a0.isInstance(_measure)) {
            resources.add(_measure);
        }
        return resources;
    }
}
