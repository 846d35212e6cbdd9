// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.StructureOfDataItem: the
// structure of an item's data, that of its map (relational or OLAP).
package com.ralnoro.iquery.metadata.business;

public class StructureOfDataItem {
    private final boolean _olap;

    public StructureOfDataItem(boolean olap) {
        _olap = olap;
    }

    public boolean isOLAP() {
        return _olap;
    }
    public String toString() {
        return _olap ? "OLAP" : "RELATIONAL";
    }
}
