// Stand-in for the maker's platform class com.ralnoro.report.models.layout.GriddedLayout: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.layout;

public class GriddedLayout extends com.ralnoro.report.models.ReportElement {
    public int getColumns() {
        return intProp("columns");
    }
    public java.util.List getGriddedRowList() {
        return parts("griddedRowList");
    }
    public int getRows() {
        return intProp("rows");
    }
    public void setColumnGutter(Object a0) {
        value("columnGutter", a0);
    }
    public void setColumnGutter(com.ralnoro.report.models.layout.Length a0) {
        part("columnGutter", a0);
    }
    public void setColumnWidth(com.ralnoro.report.models.layout.Length a0) {
        part("columnWidth", a0);
    }
    public void setColumns(int a0) {
        prop("columns", a0);
    }
    public void setRowGutter(Object a0) {
        value("rowGutter", a0);
    }
    public void setRowGutter(com.ralnoro.report.models.layout.Length a0) {
        part("rowGutter", a0);
    }
    public void setRowHeight(com.ralnoro.report.models.layout.Length a0) {
        part("rowHeight", a0);
    }
    public void setRows(int a0) {
        prop("rows", a0);
    }
}
