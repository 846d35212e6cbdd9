// Stand-in for the maker's platform class com.ralnoro.report.models.table.Summary: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Summary extends com.ralnoro.report.models.ViewElement {
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setParent(com.ralnoro.report.models.table.Rows a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
