// Stand-in for the maker's platform class com.ralnoro.report.models.table.ColumnGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class ColumnGroup extends com.ralnoro.report.models.ViewElement {
    public java.util.List getColumnGroups() {
        return parts("columnGroups");
    }
    public com.ralnoro.report.models.table.Columns getColumns() {
        return (com.ralnoro.report.models.table.Columns) part("columns");
    }
    public com.ralnoro.report.models.ViewElement getLabel() {
        return (com.ralnoro.report.models.ViewElement) part("label");
    }
    public java.util.List getValues() {
        return parts("values");
    }
    public Object getVariable() {
        return value("variable");
    }
    public void setColumns(Object a0) {
        value("columns", a0);
    }
    public void setColumns(com.ralnoro.report.models.table.Columns a0) {
        part("columns", a0);
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setVariable(String a0) {
        prop("variable", a0);
    }
}
