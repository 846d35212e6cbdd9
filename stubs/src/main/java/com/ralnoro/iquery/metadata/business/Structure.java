// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Structure: the structure
// of an information map's data (relational or OLAP).
package com.ralnoro.iquery.metadata.business;

public class Structure extends com.ralnoro.iquery.metadata.StructureOfData {
    public Structure() {
    }

    public Structure(boolean olap) {
        super(olap);
    }
}
