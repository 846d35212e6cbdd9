// Stand-in for the maker's platform class com.ralnoro.report.models.table.Cell: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Cell extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public com.ralnoro.report.models.Style getStyle() {
        return (com.ralnoro.report.models.Style) part("style");
    }
    public void setParent(com.ralnoro.report.models.table.Row a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
}
