// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSource: the data an
// information map reads (here its CSV file), with the structure of that data (relational or OLAP).
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataSource {
    private com.ralnoro.iquery.metadata.business.Structure _structure;

    public DataSource() {
    }

    public DataSource(com.ralnoro.iquery.metadata.business.Structure structure) {
        _structure = structure;
    }

    public int getIntraModelID() {
        throw new UnsupportedOperationException("DataSource.getIntraModelID: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        if (_structure == null) {
            throw new UnsupportedOperationException("DataSource.getStructure: not available in this stand-in");
        }
        return _structure;
    }
}
