// Stand-in for the maker's platform class com.ralnoro.report.models.table.Row: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Row extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.table.Cell getCell() {
        throw new UnsupportedOperationException("Row.getCell: not available in this stand-in");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("Row.getCondition: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getLabel() {
        throw new UnsupportedOperationException("Row.getLabel: not available in this stand-in");
    }
    public String getVariable() {
        throw new UnsupportedOperationException("Row.getVariable: not available in this stand-in");
    }
    public void setCell(com.ralnoro.report.models.table.Cell a0) {
        throw new UnsupportedOperationException("Row.setCell: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Row.setName: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("Row.setParent: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("Row.setVariable: not available in this stand-in");
    }
}
