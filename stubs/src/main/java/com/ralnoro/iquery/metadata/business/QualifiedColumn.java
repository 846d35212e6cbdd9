// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.QualifiedColumn: a column of
// an information map's data (a CSV column) that a map item reads. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class QualifiedColumn extends com.ralnoro.iquery.metadata.physical.Column {
    private String _name;

    public QualifiedColumn() {
    }

    public QualifiedColumn(String name) {
        _name = name;
    }

    public com.ralnoro.iquery.metadata.physical.Column getColumn() {
        throw new UnsupportedOperationException("QualifiedColumn.getColumn: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataSource getDataSource() {
        throw new UnsupportedOperationException("QualifiedColumn.getDataSource: not available in this stand-in");
    }
    public String getLabel() {
        if (_name == null) {
            throw new UnsupportedOperationException("QualifiedColumn.getLabel: not available in this stand-in");
        }
        return _name;
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("QualifiedColumn.getResources: not available in this stand-in");
    }
}
