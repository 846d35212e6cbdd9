// Stand-in for the maker's platform class com.ralnoro.metadata.remote.PhysicalTable: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class PhysicalTable {
    public Object getColumns() {
        throw new UnsupportedOperationException("PhysicalTable.getColumns: not available in this stand-in");
    }
    public String getDesc() {
        throw new UnsupportedOperationException("PhysicalTable.getDesc: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("PhysicalTable.getName: not available in this stand-in");
    }
}
