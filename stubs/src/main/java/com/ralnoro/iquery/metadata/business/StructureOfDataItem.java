// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.StructureOfDataItem: the
// structure of a data item: OLAP when its model's is (an item of a map over a CSV file is relational).
package com.ralnoro.iquery.metadata.business;

public class StructureOfDataItem {
    private final boolean _olap;

    StructureOfDataItem(boolean olap) {
        _olap = olap;
    }
    public boolean isOLAP() {
        return _olap;
    }
    public String toString() {
        return _olap ? "OLAP" : "RELATIONAL";
    }
}
