// Stand-in for the maker's platform class com.ralnoro.report.models.table.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Column extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.table.Cell getCell() {
        throw new UnsupportedOperationException("Column.getCell: not available in this stand-in");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("Column.getCondition: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getLabel() {
        throw new UnsupportedOperationException("Column.getLabel: not available in this stand-in");
    }
    public String getVariable() {
        throw new UnsupportedOperationException("Column.getVariable: not available in this stand-in");
    }
    public void setCell(com.ralnoro.report.models.table.Cell a0) {
        throw new UnsupportedOperationException("Column.setCell: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Column.setName: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("Column.setParent: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("Column.setVariable: not available in this stand-in");
    }
}
