// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.RootDataItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class RootDataItem extends com.ralnoro.iquery.metadata.business.DataItem {
    public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure a0) {
        throw new UnsupportedOperationException("RootDataItem.setExpression: not available in this stand-in");
    }
    public void setFormat(Object a0) {
        throw new UnsupportedOperationException("RootDataItem.setFormat: not available in this stand-in");
    }
    public void setFormat(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("RootDataItem.setFormat: not available in this stand-in");
    }
    public void setFormattingForced(boolean a0) {
        throw new UnsupportedOperationException("RootDataItem.setFormattingForced: not available in this stand-in");
    }
    public int setUsage(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("RootDataItem.setUsage: not available in this stand-in");
    }
}
