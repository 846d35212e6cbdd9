// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Hierarchy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A hierarchy of a cube (the cube engine's dimension) names itself and its levels (so it is resolved); its other calls fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.physical;

public class Hierarchy extends com.ralnoro.iquery.metadata.physical.OlapItem {
    // the dimension of a cube the hierarchy is (its unique name is [<dimension>])
    private String _dimension;
    // its levels (physical.Level), top down
    private java.util.List _levels;

    public Hierarchy() {
    }

    /** The hierarchy of a cube's dimension, with the dimension's levels. */
    public Hierarchy(String dimension, java.util.List levels) {
        _dimension = dimension;
        _levels = levels;
    }
    public String getDimensionName() {
        return _dimension;
    }
    public String getDescription() {
        throw new UnsupportedOperationException("Hierarchy.getDescription: not available in this stand-in");
    }
    public String getHierarchyCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        return _dimension;
    }
    public java.util.List getLevels() throws com.ralnoro.iquery.metadata.MetadataException {
        return _levels;
    }
    public java.util.List getLevels(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return _levels;
    }
    public com.ralnoro.iquery.metadata.physical.OwningDimension getOwningDimension() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Hierarchy.getOwningDimension: not available in this stand-in");
    }
    /** A hierarchy is unresolved when it names no dimension of a cube. */
    public boolean isUnresolved() {
        return _dimension == null;
    }
    public String getUniqueName() {
        return "[" + _dimension + "]";
    }
}
