// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.RootDataItem: a query's own
// calculated item (DataSelection.newDataItem); a percent item's expression is a FractionOfTotalExpression,
// whose value LocalQuery computes per row. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class RootDataItem extends com.ralnoro.iquery.metadata.business.DataItem {
    com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression _fraction;
    private boolean _formattingForced;

    public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _fraction = a0;
        _expressionType = 2;
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure a0) {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    /** The item's expression: its share of a total, else as DataItem's. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        return _fraction != null ? _fraction : super.getExpression();
    }
    public boolean isCalculatedItem() {
        return true;
    }
    public void setFormat(Object a0) {
        _format = a0 == null ? null : String.valueOf(a0);
    }
    public void setFormat(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _format = a0;
    }
    public boolean isFormattingForced() {
        return _formattingForced;
    }
    public void setFormattingForced(boolean a0) {
        _formattingForced = a0;
    }
    public int setUsage(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _usage = a0;
        return 0;
    }
}
