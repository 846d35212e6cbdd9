// Stand-in for the maker's platform class com.ralnoro.report.models.table.Columns: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Columns extends com.ralnoro.report.models.ViewElement {
    /** A table's columns always has a style of its own (a width the table gives it), made when first asked for. */
    public com.ralnoro.report.models.Style getInlineStyle() {
        if (super.getInlineStyle() == null) {
            setInlineStyle(new com.ralnoro.report.models.Style());
        }
        return super.getInlineStyle();
    }
    public java.util.List getColumnsList() {
        return parts("columnsList");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    public Object getOrder() {
        return value("order");
    }
    public void setOrder(String a0) {
        prop("order", a0);
    }
    public void setSummary(Object a0) {
        value("summary", a0);
    }
    public void setSummary(com.ralnoro.report.models.table.Summary a0) {
        part("summary", a0);
    }
}
