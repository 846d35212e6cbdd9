// Stand-in for the maker's platform class com.ralnoro.storage.olap.Level: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class Level {
    public String getLabel() {
        throw new UnsupportedOperationException("Level.getLabel: not available in this stand-in");
    }
}
