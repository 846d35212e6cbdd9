// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.PhysicalResource: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A resource is made only for what a map names of its data (a column, a cube's level or measure): never unresolved. Its other
// calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class PhysicalResource {
    public String getDescription() {
        throw new UnsupportedOperationException("PhysicalResource.getDescription: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("PhysicalResource.getLabel: not available in this stand-in");
    }
    /** Made only for what its map names of the data: resolved. */
    public boolean isUnresolved() {
        return false;
    }
}
