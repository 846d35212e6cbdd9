// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.RootDataItem: a query's own
// calculated item (DataSelection.newDataItem); a percent item's expression is a FractionOfTotalExpression,
// a value search's a FunctionCall PUT(item, format), whose values LocalQuery computes per row. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class RootDataItem extends com.ralnoro.iquery.metadata.business.DataItem {
    com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression _fraction;
    com.ralnoro.iquery.metadata.expr.ExpressionInterface _expression;

    public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _expression = a0;
        _expressionType = a0.getExpressionType();
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _fraction = a0;
        _expressionType = 2;
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure a0) {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    /** The item's expression: its share of a total, or the one set, else as DataItem's. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        return _fraction != null ? _fraction : _expression != null ? _expression : super.getExpression();
    }
    public boolean isCalculatedItem() {
        return true;
    }
}
