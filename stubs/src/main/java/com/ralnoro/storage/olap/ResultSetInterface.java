// Stand-in for the maker's platform interface com.ralnoro.storage.olap.ResultSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface ResultSetInterface {
    Object[] getCells(int a0, int a1);
    Object[] getFormattedCells(int a0, int a1);
    com.ralnoro.storage.olap.ResultSetMetadataInterface getResultSetMetadata();
}
