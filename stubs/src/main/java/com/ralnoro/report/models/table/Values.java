// Stand-in for the maker's platform class com.ralnoro.report.models.table.Values: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Values extends com.ralnoro.report.models.ViewElement {
    public void add(com.ralnoro.report.models.ViewElement a0) {
        throw new UnsupportedOperationException("Values.add: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement get(int a0) {
        throw new UnsupportedOperationException("Values.get: not available in this stand-in");
    }
    public java.util.List getValues() {
        throw new UnsupportedOperationException("Values.getValues: not available in this stand-in");
    }
    public boolean isEmpty() {
        throw new UnsupportedOperationException("Values.isEmpty: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.ColumnGroup a0) {
        throw new UnsupportedOperationException("Values.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.RowGroup a0) {
        throw new UnsupportedOperationException("Values.setParent: not available in this stand-in");
    }
}
