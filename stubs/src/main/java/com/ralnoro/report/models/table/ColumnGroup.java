// Stand-in for the maker's platform class com.ralnoro.report.models.table.ColumnGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class ColumnGroup extends com.ralnoro.report.models.ViewElement {
    public java.util.List getColumnGroups() {
        throw new UnsupportedOperationException("ColumnGroup.getColumnGroups: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Columns getColumns() {
        throw new UnsupportedOperationException("ColumnGroup.getColumns: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getLabel() {
        throw new UnsupportedOperationException("ColumnGroup.getLabel: not available in this stand-in");
    }
    public java.util.List getValues() {
        throw new UnsupportedOperationException("ColumnGroup.getValues: not available in this stand-in");
    }
    public Object getVariable() {
        throw new UnsupportedOperationException("ColumnGroup.getVariable: not available in this stand-in");
    }
    public void setColumns(Object a0) {
        throw new UnsupportedOperationException("ColumnGroup.setColumns: not available in this stand-in");
    }
    public void setColumns(com.ralnoro.report.models.table.Columns a0) {
        throw new UnsupportedOperationException("ColumnGroup.setColumns: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ColumnGroup.setName: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("ColumnGroup.setParent: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("ColumnGroup.setVariable: not available in this stand-in");
    }
}
