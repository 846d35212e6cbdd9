// Stand-in for the maker's platform class com.ralnoro.report.models.layout.GriddedLayout: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.layout;

public class GriddedLayout {
    public int getColumns() {
        throw new UnsupportedOperationException("GriddedLayout.getColumns: not available in this stand-in");
    }
    public java.util.List getGriddedRowList() {
        throw new UnsupportedOperationException("GriddedLayout.getGriddedRowList: not available in this stand-in");
    }
    public int getRows() {
        throw new UnsupportedOperationException("GriddedLayout.getRows: not available in this stand-in");
    }
    public void setColumnGutter(Object a0) {
        throw new UnsupportedOperationException("GriddedLayout.setColumnGutter: not available in this stand-in");
    }
    public void setColumnGutter(com.ralnoro.report.models.layout.Length a0) {
        throw new UnsupportedOperationException("GriddedLayout.setColumnGutter: not available in this stand-in");
    }
    public void setColumnWidth(com.ralnoro.report.models.layout.Length a0) {
        throw new UnsupportedOperationException("GriddedLayout.setColumnWidth: not available in this stand-in");
    }
    public void setColumns(int a0) {
        throw new UnsupportedOperationException("GriddedLayout.setColumns: not available in this stand-in");
    }
    public void setRowGutter(Object a0) {
        throw new UnsupportedOperationException("GriddedLayout.setRowGutter: not available in this stand-in");
    }
    public void setRowGutter(com.ralnoro.report.models.layout.Length a0) {
        throw new UnsupportedOperationException("GriddedLayout.setRowGutter: not available in this stand-in");
    }
    public void setRowHeight(com.ralnoro.report.models.layout.Length a0) {
        throw new UnsupportedOperationException("GriddedLayout.setRowHeight: not available in this stand-in");
    }
    public void setRows(int a0) {
        throw new UnsupportedOperationException("GriddedLayout.setRows: not available in this stand-in");
    }
}
