// Stand-in for the maker's platform class com.ralnoro.report.models.table.RowGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class RowGroup extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.ViewElement getLabel() {
        return (com.ralnoro.report.models.ViewElement) part("label");
    }
    public java.util.List getRowGroups() {
        return parts("rowGroups");
    }
    public com.ralnoro.report.models.table.Rows getRows() {
        return (com.ralnoro.report.models.table.Rows) part("rows");
    }
    public java.util.List getValues() {
        return parts("values");
    }
    public Object getVariable() {
        return value("variable");
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setRows(Object a0) {
        value("rows", a0);
    }
    public void setRows(com.ralnoro.report.models.table.Rows a0) {
        part("rows", a0);
    }
    public void setVariable(String a0) {
        prop("variable", a0);
    }
}
