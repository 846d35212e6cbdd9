// Stand-in for the maker's platform class com.ralnoro.report.models.table.Rows: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Rows extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    /** The table's rows always have a style of their own, made when first asked for. */
    public com.ralnoro.report.models.Style getInlineStyle() {
        if (part("inlineStyle") == null) {
            setInlineStyle(new com.ralnoro.report.models.Style());
        }
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public Object getOrder() {
        return value("order");
    }
    public java.util.List getRowsList() {
        return parts("rowsList");
    }
    public void setOrder(String a0) {
        prop("order", a0);
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.table.RowGroup a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setSummary(Object a0) {
        value("summary", a0);
    }
    public void setSummary(com.ralnoro.report.models.table.Summary a0) {
        part("summary", a0);
    }
}
