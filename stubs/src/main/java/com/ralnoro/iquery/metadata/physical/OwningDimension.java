// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.OwningDimension: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class OwningDimension {
    public int getDimensionType() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("OwningDimension.getDimensionType: not available in this stand-in");
    }
}
