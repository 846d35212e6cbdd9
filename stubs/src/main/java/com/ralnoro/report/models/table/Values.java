// Stand-in for the maker's platform class com.ralnoro.report.models.table.Values: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Values extends com.ralnoro.report.models.ViewElement {
    public void add(com.ralnoro.report.models.ViewElement a0) {
        parts("values").add(a0);
    }
    public com.ralnoro.report.models.ViewElement get(int a0) {
        return (com.ralnoro.report.models.ViewElement) parts("values").get(a0);
    }
    public java.util.List getValues() {
        return parts("values");
    }
    public boolean isEmpty() {
        return boolProp("empty");
    }
    public void setParent(com.ralnoro.report.models.table.ColumnGroup a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.table.RowGroup a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
