// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSource: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A data source of an information map (its CSV table) tells the structure of its data.
package com.ralnoro.iquery.metadata.business;

public class DataSource {
    private Structure _structure;

    public DataSource() {
    }

    DataSource(Structure structure) {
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
