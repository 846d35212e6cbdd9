// Stand-in for the maker's platform class com.ralnoro.report.models.DisplayFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class DisplayFilter extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setParent(com.ralnoro.report.models.LinkedContainer a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.graph.Graph a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.table.Table a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
