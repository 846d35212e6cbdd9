// Stand-in for the maker's platform class com.ralnoro.report.models.layout.GriddedConstraint: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.layout;

public class GriddedConstraint extends com.ralnoro.report.models.layout.ConstraintElement {
    public int getColumn() {
        return intProp("column");
    }
    public int getColumnSpan() {
        return intProp("columnSpan");
    }
    public String getHalign() {
        return prop("halign");
    }
    public int getRow() {
        return intProp("row");
    }
    public int getRowSpan() {
        return intProp("rowSpan");
    }
    public String getValign() {
        return prop("valign");
    }
    public void setAttributes(int a0, int a1, int a2, int a3) {
        // row, column, extent across (columns), extent down (rows)
        setRow(a0);
        setColumn(a1);
        prop("columnSpan", a2);
        prop("rowSpan", a3);
    }
    public void setColumn(int a0) {
        prop("column", a0);
    }
    public void setColumnSpan(int a0) {
        prop("columnSpan", a0);
    }
    public void setFill(String a0) {
        prop("fill", a0);
    }
    public Object setHalign(String a0) {
        prop("halign", a0); return null;
    }
    public void setRow(int a0) {
        prop("row", a0);
    }
    public void setRowSpan(int a0) {
        prop("rowSpan", a0);
    }
    public void setValign(String a0) {
        prop("valign", a0);
    }
    public void setWidth(com.ralnoro.report.models.layout.Length a0) {
        part("width", a0);
    }
}
