// Stand-in for the maker's platform class com.ralnoro.report.models.table.Rows: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Rows extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("Rows.getCondition: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Rows.getInlineStyle: not available in this stand-in");
    }
    public Object getOrder() {
        throw new UnsupportedOperationException("Rows.getOrder: not available in this stand-in");
    }
    public java.util.List getRowsList() {
        throw new UnsupportedOperationException("Rows.getRowsList: not available in this stand-in");
    }
    public void setOrder(String a0) {
        throw new UnsupportedOperationException("Rows.setOrder: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("Rows.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.RowGroup a0) {
        throw new UnsupportedOperationException("Rows.setParent: not available in this stand-in");
    }
    public void setSummary(Object a0) {
        throw new UnsupportedOperationException("Rows.setSummary: not available in this stand-in");
    }
    public void setSummary(com.ralnoro.report.models.table.Summary a0) {
        throw new UnsupportedOperationException("Rows.setSummary: not available in this stand-in");
    }
}
