// Stand-in for the maker's platform class com.ralnoro.metadata.remote.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class Column {
    public String getColumnName() {
        throw new UnsupportedOperationException("Column.getColumnName: not available in this stand-in");
    }
    public Object getName() {
        throw new UnsupportedOperationException("Column.getName: not available in this stand-in");
    }
}
