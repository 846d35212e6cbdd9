// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Table: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Table extends com.ralnoro.iquery.metadata.business.BusinessModelResource {
    public java.util.List<com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData> getAccessPaths() {
        throw new UnsupportedOperationException("Table.getAccessPaths: not available in this stand-in");
    }
    public java.util.List getColumns() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Table.getColumns: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("Table.getLabel: not available in this stand-in");
    }
    public String getDbmsName() {
        throw new UnsupportedOperationException("Table.getDbmsName: not available in this stand-in");
    }
    public String getSasName() {
        throw new UnsupportedOperationException("Table.getSasName: not available in this stand-in");
    }
}
