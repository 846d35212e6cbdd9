// Stand-in for the maker's platform interface com.ralnoro.storage.olap.LevelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface LevelInterface {
    int getDepth();
    com.ralnoro.iquery.metadata.physical.Hierarchy getHierarchy();
    String getLabel();
    int getType();
    String getUniqueName();
}
