// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Dimension: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Dimension extends com.ralnoro.iquery.metadata.physical.Level {
    public String getDimensionCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Dimension.getDimensionCaption: not available in this stand-in");
    }
    public int getDimensionType() {
        throw new UnsupportedOperationException("Dimension.getDimensionType: not available in this stand-in");
    }
    public java.util.List<com.ralnoro.iquery.metadata.physical.Hierarchy> getHierarchies() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Dimension.getHierarchies: not available in this stand-in");
    }
}
