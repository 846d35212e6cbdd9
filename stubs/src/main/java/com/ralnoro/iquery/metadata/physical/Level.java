// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Level: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Level extends com.ralnoro.iquery.metadata.physical.OlapItem {
    public String getLevelCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Level.getLevelCaption: not available in this stand-in");
    }
    public String getLevelName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Level.getLevelName: not available in this stand-in");
    }
    public String getLevelUniqueName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Level.getLevelUniqueName: not available in this stand-in");
    }
}
