// Stand-in for the maker's platform interface com.ralnoro.storage.olap.PropertyInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface PropertyInterface {
    Class getDataType();
    String getLabel();
    com.ralnoro.storage.olap.Level getLevel();
    String getName();
}
