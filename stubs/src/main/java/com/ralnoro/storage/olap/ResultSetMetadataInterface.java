// Stand-in for the maker's platform interface com.ralnoro.storage.olap.ResultSetMetadataInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface {
    com.ralnoro.storage.olap.AxisInterface[] getAxes(int a0, int a1);
    com.ralnoro.storage.olap.TupleInterface[] getTuples(int a0, int a1, int a2) throws com.ralnoro.storage.olap.OLAPException;
}
