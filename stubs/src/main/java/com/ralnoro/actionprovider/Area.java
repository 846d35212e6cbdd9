// Stand-in for the maker's platform class com.ralnoro.actionprovider.Area: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class Area {
    private String _name;

    public Area(String a0) {
        _name = a0;
    }
    /** The area's name ("CUSTOM_AREA", "COLUMN_HEADER_AREA", ...). */
    public String toString() {
        return String.valueOf(_name);
    }
    public Area() {
    }
}
