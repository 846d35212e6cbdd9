// Stand-in for the maker's platform class com.ralnoro.report.models.table.Columns: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Columns extends com.ralnoro.report.models.ViewElement {
    public java.util.List getColumnsList() {
        throw new UnsupportedOperationException("Columns.getColumnsList: not available in this stand-in");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("Columns.getCondition: not available in this stand-in");
    }
    public Object getOrder() {
        throw new UnsupportedOperationException("Columns.getOrder: not available in this stand-in");
    }
    public void setOrder(String a0) {
        throw new UnsupportedOperationException("Columns.setOrder: not available in this stand-in");
    }
    public void setSummary(Object a0) {
        throw new UnsupportedOperationException("Columns.setSummary: not available in this stand-in");
    }
    public void setSummary(com.ralnoro.report.models.table.Summary a0) {
        throw new UnsupportedOperationException("Columns.setSummary: not available in this stand-in");
    }
}
