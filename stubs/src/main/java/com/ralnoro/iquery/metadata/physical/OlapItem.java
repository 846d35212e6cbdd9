// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.OlapItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class OlapItem extends com.ralnoro.iquery.metadata.physical.PhysicalResource implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public String getDimensionName() {
        throw new UnsupportedOperationException("OlapItem.getDimensionName: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("OlapItem.getExpressionType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.physical.OwningDimension getOwningDimension() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("OlapItem.getOwningDimension: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("OlapItem.getResources: not available in this stand-in");
    }
    public String getUniqueName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("OlapItem.getUniqueName: not available in this stand-in");
    }
    public boolean isInMeasureDimension() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("OlapItem.isInMeasureDimension: not available in this stand-in");
    }
    public boolean isUsableInQuery() {
        throw new UnsupportedOperationException("OlapItem.isUsableInQuery: not available in this stand-in");
    }
}
