// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.ColumnDescriptor: a
// column handed to the query transfer service: the item's id in its information map, its physical
// column and its id in the result set.
package com.ralnoro.svcs.querytransfer.client;

public class ColumnDescriptor {
    private String _intraModelID;
    private String _physColumnName;
    private String _resultSetID;

    public ColumnDescriptor(String a0, String a1, String a2) {
        _intraModelID = a0;
        _physColumnName = a1;
        _resultSetID = a2;
    }
    public ColumnDescriptor() {
    }
    public String getIntraModelID() {
        return _intraModelID;
    }
    public String getPhysColumnName() {
        return _physColumnName;
    }
    public String getResultSetID() {
        return _resultSetID;
    }
}
