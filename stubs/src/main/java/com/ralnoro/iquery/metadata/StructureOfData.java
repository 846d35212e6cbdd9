// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.StructureOfData: whether data is
// relational (rows of a table) or OLAP (a cube).
package com.ralnoro.iquery.metadata;

public class StructureOfData {
    private final boolean _olap;

    public StructureOfData() {
        this(false);
    }

    public StructureOfData(boolean olap) {
        _olap = olap;
    }

    public boolean isOLAP() {
        return _olap;
    }
    public boolean isRelational() {
        return !_olap;
    }
}
