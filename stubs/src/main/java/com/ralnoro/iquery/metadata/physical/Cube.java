// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Cube: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Cube extends com.ralnoro.iquery.metadata.business.BusinessModelResource {
    public String getCubeName() {
        throw new UnsupportedOperationException("Cube.getCubeName: not available in this stand-in");
    }
    public java.util.List<com.ralnoro.iquery.metadata.physical.Dimension> getDimensions() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Cube.getDimensions: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("Cube.getLabel: not available in this stand-in");
    }
    public java.util.List getMeasures() {
        throw new UnsupportedOperationException("Cube.getMeasures: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.physical.OlapSchema getOwningOlapSchema() {
        throw new UnsupportedOperationException("Cube.getOwningOlapSchema: not available in this stand-in");
    }
}
