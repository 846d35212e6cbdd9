// Stand-in for the maker's platform class com.ralnoro.metadata.remote.OLAPSchema: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class OLAPSchema {
    public java.util.List getDeployedComponents() {
        throw new UnsupportedOperationException("OLAPSchema.getDeployedComponents: not available in this stand-in");
    }
}
