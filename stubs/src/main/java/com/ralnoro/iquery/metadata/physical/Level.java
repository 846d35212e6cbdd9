// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Level: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Level {
    public String getLevelCaption() {
        throw new UnsupportedOperationException("Level.getLevelCaption: not available in this stand-in");
    }
    public String getLevelName() {
        throw new UnsupportedOperationException("Level.getLevelName: not available in this stand-in");
    }
    public String getLevelUniqueName() {
        throw new UnsupportedOperationException("Level.getLevelUniqueName: not available in this stand-in");
    }
}
