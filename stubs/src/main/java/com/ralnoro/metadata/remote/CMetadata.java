// Stand-in for the maker's platform class com.ralnoro.metadata.remote.CMetadata: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class CMetadata extends com.ralnoro.metadata.remote.OLAPSchema {
    public String getCMetadataType() {
        throw new UnsupportedOperationException("CMetadata.getCMetadataType: not available in this stand-in");
    }
    public String getFQID() {
        throw new UnsupportedOperationException("CMetadata.getFQID: not available in this stand-in");
    }
}
