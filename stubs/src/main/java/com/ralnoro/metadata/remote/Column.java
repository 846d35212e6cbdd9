// Stand-in for the maker's platform class com.ralnoro.metadata.remote.Column: a column of a table
// (PhysicalTable), known by its name.
package com.ralnoro.metadata.remote;

public class Column {
    private final String _name;

    public Column(String name) {
        _name = name;
    }

    public String getColumnName() {
        return _name;
    }

    public Object getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}
