// Stand-in for the maker's platform interface com.ralnoro.storage.olap.OLAPDataSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface OLAPDataSetInterface extends com.ralnoro.storage.olap.ResultSetInterface, javax.swing.table.TableModel {
    com.ralnoro.storage.olap.ResultSetMetadataInterface getResultSetMetadata();
}
