// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Hierarchy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Hierarchy extends com.ralnoro.iquery.metadata.physical.OlapItem {
    public String getDescription() {
        throw new UnsupportedOperationException("Hierarchy.getDescription: not available in this stand-in");
    }
    public String getHierarchyCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Hierarchy.getHierarchyCaption: not available in this stand-in");
    }
    public java.util.List getLevels() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Hierarchy.getLevels: not available in this stand-in");
    }
    public java.util.List getLevels(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Hierarchy.getLevels: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.physical.OwningDimension getOwningDimension() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Hierarchy.getOwningDimension: not available in this stand-in");
    }
    public String getUniqueName() {
        throw new UnsupportedOperationException("Hierarchy.getUniqueName: not available in this stand-in");
    }
}
