// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.PhysicalResource: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class PhysicalResource {
    public String getDescription() {
        throw new UnsupportedOperationException("PhysicalResource.getDescription: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("PhysicalResource.getLabel: not available in this stand-in");
    }
    public boolean isUnresolved() {
        throw new UnsupportedOperationException("PhysicalResource.isUnresolved: not available in this stand-in");
    }
}
