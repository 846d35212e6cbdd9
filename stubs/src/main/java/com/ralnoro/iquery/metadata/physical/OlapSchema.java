// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.OlapSchema: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class OlapSchema {
    public com.ralnoro.iquery.metadata.physical.Cube getCubeWithLabel(String a0) {
        throw new UnsupportedOperationException("OlapSchema.getCubeWithLabel: not available in this stand-in");
    }
    public Object getLabel() {
        throw new UnsupportedOperationException("OlapSchema.getLabel: not available in this stand-in");
    }
    public java.util.List getSoftwareServers() {
        throw new UnsupportedOperationException("OlapSchema.getSoftwareServers: not available in this stand-in");
    }
}
