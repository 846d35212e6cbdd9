// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumn: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumn {
    public TableColumn(int a0) {
    }
    public TableColumn() {
    }
    public Object getHeaderRenderer() {
        throw new UnsupportedOperationException("TableColumn.getHeaderRenderer: not available in this stand-in");
    }
    public Object getIdentifier() {
        throw new UnsupportedOperationException("TableColumn.getIdentifier: not available in this stand-in");
    }
    public Object getUniqueModelIdentifier() {
        throw new UnsupportedOperationException("TableColumn.getUniqueModelIdentifier: not available in this stand-in");
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer a0) {
        throw new UnsupportedOperationException("TableColumn.setHeaderRenderer: not available in this stand-in");
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.tableview.TableCellRenderer a0) {
        throw new UnsupportedOperationException("TableColumn.setHeaderRenderer: not available in this stand-in");
    }
    public void setHeaderValue(String a0) {
        throw new UnsupportedOperationException("TableColumn.setHeaderValue: not available in this stand-in");
    }
    public void setIdentifier(String a0) {
        throw new UnsupportedOperationException("TableColumn.setIdentifier: not available in this stand-in");
    }
    public Object setSize(int a0) {
        throw new UnsupportedOperationException("TableColumn.setSize: not available in this stand-in");
    }
}
