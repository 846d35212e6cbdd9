// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// As an item's expression (DataItem.getExpression) it names the CSV column of its map it reads; other calls fail
// with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Column extends com.ralnoro.iquery.metadata.physical.PhysicalResource implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    // the CSV column of an information map's item (the item's expression), when made for one
    private com.ralnoro.iquery.metadata.business.DataItem _item;
    private String _name;

    public Column() {
    }

    /** The column an item of a map over a CSV file reads. */
    public Column(com.ralnoro.iquery.metadata.business.DataItem item, String name) {
        _item = item;
        _name = name;
    }
    /** The name of the CSV column (the data's own name for it). */
    public String getDbmsName() throws com.ralnoro.iquery.metadata.MetadataException {
        if (_item != null) {
            return _name;
        }
        throw new UnsupportedOperationException("Column.getDbmsName: not available in this stand-in");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("Column.getDescription: not available in this stand-in");
    }
    public int getExpressionType() {
        if (_item != null) {
            return _item.getExpressionType();
        }
        throw new UnsupportedOperationException("Column.getExpressionType: not available in this stand-in");
    }
    public String getLabel() {
        if (_item != null) {
            return _name;
        }
        throw new UnsupportedOperationException("Column.getLabel: not available in this stand-in");
    }
    /** A column is built on nothing else. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public String getSasFormat() {
        if (_item != null) {
            return _item.getFormat();
        }
        throw new UnsupportedOperationException("Column.getSasFormat: not available in this stand-in");
    }
    public String getSasName() throws com.ralnoro.iquery.metadata.MetadataException {
        if (_item != null) {
            return _name;
        }
        throw new UnsupportedOperationException("Column.getSasName: not available in this stand-in");
    }
    public boolean isForeignKey() {
        return false;
    }
    public boolean isUniqueKey() {
        return false;
    }
    public boolean isUnresolved() {
        if (_item != null) {
            return _name == null;
        }
        throw new UnsupportedOperationException("Column.isUnresolved: not available in this stand-in");
    }
    public boolean isUsableInQuery() {
        throw new UnsupportedOperationException("Column.isUsableInQuery: not available in this stand-in");
    }
}
