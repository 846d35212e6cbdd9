// Stand-in for the maker's platform class com.ralnoro.report.models.table.RowGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class RowGroup extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.ViewElement getLabel() {
        throw new UnsupportedOperationException("RowGroup.getLabel: not available in this stand-in");
    }
    public java.util.List getRowGroups() {
        throw new UnsupportedOperationException("RowGroup.getRowGroups: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Rows getRows() {
        throw new UnsupportedOperationException("RowGroup.getRows: not available in this stand-in");
    }
    public java.util.List getValues() {
        throw new UnsupportedOperationException("RowGroup.getValues: not available in this stand-in");
    }
    public Object getVariable() {
        throw new UnsupportedOperationException("RowGroup.getVariable: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("RowGroup.setName: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("RowGroup.setParent: not available in this stand-in");
    }
    public void setRows(Object a0) {
        throw new UnsupportedOperationException("RowGroup.setRows: not available in this stand-in");
    }
    public void setRows(com.ralnoro.report.models.table.Rows a0) {
        throw new UnsupportedOperationException("RowGroup.setRows: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("RowGroup.setVariable: not available in this stand-in");
    }
}
