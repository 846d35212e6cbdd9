// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.OMAWrapper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class OMAWrapper extends com.ralnoro.iquery.metadata.physical.Dimension {
    public com.ralnoro.metadata.remote.CMetadata getOMAObject() {
        throw new UnsupportedOperationException("OMAWrapper.getOMAObject: not available in this stand-in");
    }
}
