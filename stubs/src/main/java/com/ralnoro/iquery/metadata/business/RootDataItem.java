// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.RootDataItem: a query's own
// calculated item (DataSelection.newDataItem); a percent item's expression is a FractionOfTotalExpression,
// a value search's a FunctionCall PUT(item, format), whose values LocalQuery computes per row; a calculated item's
// a ResourceAwareStringExpression, which LocalQuery computes on the aggregated values of the items it names; a relative-time
// one's a TimeExpressionMeasure, which LocalQuery.crosstab computes along the time dimension. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class RootDataItem extends com.ralnoro.iquery.metadata.business.DataItem {
    com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression _fraction;
    com.ralnoro.iquery.metadata.expr.ExpressionInterface _expression;

    // the references made to the item before it was defined (a calculated item's in its query), which take its usage and type
    final java.util.List<DataItemReference> _references = new java.util.ArrayList<>();

    /** The item's expression (a calculated item's: a ResourceAwareStringExpression); an item needs one. */
    public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a0 == null) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The item " + _id + " is given no expression");
        }
        _expression = a0;
        _expressionType = a0.getExpressionType();
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _fraction = a0;
        _expressionType = 2;
    }
    /** A relative-time calculated item's expression (its measure along the time dimension), a number. */
    public void setExpression(com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure a0) {
        _expression = a0;
        _expressionType = 2;
    }
    /** The item's expression: its share of a total, or the one set, else as DataItem's. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        return _fraction != null ? _fraction : _expression != null ? _expression : super.getExpression();
    }
    public int setUsage(DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        super.setUsage(a0);
        for (DataItemReference reference : _references) {
            reference._usage = a0;
            reference._expressionType = _expressionType;
        }
        return 0;
    }
    public boolean isCalculatedItem() {
        return true;
    }
}
