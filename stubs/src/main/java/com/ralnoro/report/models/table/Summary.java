// Stand-in for the maker's platform class com.ralnoro.report.models.table.Summary: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Summary extends com.ralnoro.report.models.ViewElement {
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Summary.setInlineStyle: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.Rows a0) {
        throw new UnsupportedOperationException("Summary.setParent: not available in this stand-in");
    }
}
