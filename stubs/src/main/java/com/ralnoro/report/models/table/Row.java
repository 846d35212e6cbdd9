// Stand-in for the maker's platform class com.ralnoro.report.models.table.Row: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Row extends com.ralnoro.report.models.ViewElement {
    /** A row always has a style of its own (a width the table gives it), made when first asked for. */
    public com.ralnoro.report.models.Style getInlineStyle() {
        if (super.getInlineStyle() == null) {
            setInlineStyle(new com.ralnoro.report.models.Style());
        }
        return super.getInlineStyle();
    }
    public com.ralnoro.report.models.table.Cell getCell() {
        return (com.ralnoro.report.models.table.Cell) part("cell");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    public com.ralnoro.report.models.ViewElement getLabel() {
        return (com.ralnoro.report.models.ViewElement) part("label");
    }
    public String getVariable() {
        return prop("variable");
    }
    public void setCell(com.ralnoro.report.models.table.Cell a0) {
        part("cell", a0);
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setVariable(String a0) {
        prop("variable", a0);
    }
}
