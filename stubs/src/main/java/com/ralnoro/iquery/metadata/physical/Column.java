// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Column: a column of an
// information map's data (a CSV column: no keys), with its type and format.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.physical;

public class Column extends com.ralnoro.iquery.metadata.physical.PhysicalResource implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private String _name;
    private int _type;
    private String _format;

    public Column() {
    }

    /** The column of that name, of that expression type (2 numeric, 3 character, 4 date) and format. */
    public Column(String name, int type, String format) {
        _name = name;
        _type = type;
        _format = format;
    }

    public String getDbmsName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Column.getDbmsName: not available in this stand-in");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("Column.getDescription: not available in this stand-in");
    }
    public int getExpressionType() {
        return _type;
    }
    public String getLabel() {
        return _name;
    }
    /** A column is built on nothing else. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public String getSasFormat() {
        return _format;
    }
    public String getSasName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Column.getSasName: not available in this stand-in");
    }
    public boolean isForeignKey() {
        return false;
    }
    public boolean isUniqueKey() {
        return false;
    }
    public boolean isUnresolved() {
        return _name == null;
    }
    public boolean isUsableInQuery() {
        throw new UnsupportedOperationException("Column.isUsableInQuery: not available in this stand-in");
    }
}
