// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.ColumnDescriptor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.client;

public class ColumnDescriptor {
    public ColumnDescriptor(String a0, String a1, String a2) {
    }
    public ColumnDescriptor() {
    }
    public String getIntraModelID() {
        throw new UnsupportedOperationException("ColumnDescriptor.getIntraModelID: not available in this stand-in");
    }
    public String getPhysColumnName() {
        throw new UnsupportedOperationException("ColumnDescriptor.getPhysColumnName: not available in this stand-in");
    }
    public String getResultSetID() {
        throw new UnsupportedOperationException("ColumnDescriptor.getResultSetID: not available in this stand-in");
    }
}
