// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSource: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class DataSource {
    public int getIntraModelID() {
        throw new UnsupportedOperationException("DataSource.getIntraModelID: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        throw new UnsupportedOperationException("DataSource.getStructure: not available in this stand-in");
    }
}
