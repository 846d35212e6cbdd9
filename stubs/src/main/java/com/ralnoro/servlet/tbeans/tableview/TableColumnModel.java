// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModel {
    public com.ralnoro.servlet.tbeans.tableview.TableColumn getColumn(int a0) {
        throw new UnsupportedOperationException("TableColumnModel.getColumn: not available in this stand-in");
    }
    public int getColumnCount() {
        throw new UnsupportedOperationException("TableColumnModel.getColumnCount: not available in this stand-in");
    }
    public int getColumnIndex(String a0) {
        throw new UnsupportedOperationException("TableColumnModel.getColumnIndex: not available in this stand-in");
    }
    public java.util.Enumeration getColumns() {
        throw new UnsupportedOperationException("TableColumnModel.getColumns: not available in this stand-in");
    }
}
