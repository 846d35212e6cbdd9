// Stand-in for the maker's platform class com.ralnoro.report.models.layout.GriddedConstraint: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.layout;

public class GriddedConstraint extends com.ralnoro.report.models.layout.ConstraintElement {
    public int getColumn() {
        throw new UnsupportedOperationException("GriddedConstraint.getColumn: not available in this stand-in");
    }
    public int getColumnSpan() {
        throw new UnsupportedOperationException("GriddedConstraint.getColumnSpan: not available in this stand-in");
    }
    public String getHalign() {
        throw new UnsupportedOperationException("GriddedConstraint.getHalign: not available in this stand-in");
    }
    public int getRow() {
        throw new UnsupportedOperationException("GriddedConstraint.getRow: not available in this stand-in");
    }
    public int getRowSpan() {
        throw new UnsupportedOperationException("GriddedConstraint.getRowSpan: not available in this stand-in");
    }
    public String getValign() {
        throw new UnsupportedOperationException("GriddedConstraint.getValign: not available in this stand-in");
    }
    public void setAttributes(int a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("GriddedConstraint.setAttributes: not available in this stand-in");
    }
    public void setColumn(int a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setColumn: not available in this stand-in");
    }
    public void setColumnSpan(int a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setColumnSpan: not available in this stand-in");
    }
    public void setFill(String a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setFill: not available in this stand-in");
    }
    public Object setHalign(String a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setHalign: not available in this stand-in");
    }
    public void setRow(int a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setRow: not available in this stand-in");
    }
    public void setRowSpan(int a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setRowSpan: not available in this stand-in");
    }
    public void setValign(String a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setValign: not available in this stand-in");
    }
    public void setWidth(com.ralnoro.report.models.layout.Length a0) {
        throw new UnsupportedOperationException("GriddedConstraint.setWidth: not available in this stand-in");
    }
}
