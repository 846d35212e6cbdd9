// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.QualifiedColumn: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class QualifiedColumn extends com.ralnoro.iquery.metadata.physical.Column {
    public com.ralnoro.iquery.metadata.physical.Column getColumn() {
        throw new UnsupportedOperationException("QualifiedColumn.getColumn: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataSource getDataSource() {
        throw new UnsupportedOperationException("QualifiedColumn.getDataSource: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("QualifiedColumn.getLabel: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("QualifiedColumn.getResources: not available in this stand-in");
    }
}
