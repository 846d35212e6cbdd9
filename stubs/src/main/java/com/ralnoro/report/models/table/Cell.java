// Stand-in for the maker's platform class com.ralnoro.report.models.table.Cell: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Cell extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("Cell.getAction: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Cell.getInlineStyle: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getStyle() {
        throw new UnsupportedOperationException("Cell.getStyle: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.Row a0) {
        throw new UnsupportedOperationException("Cell.setParent: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Cell.setStyle: not available in this stand-in");
    }
}
