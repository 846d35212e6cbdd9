// Stand-in for the maker's platform class com.ralnoro.report.models.graph.FootnoteList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class FootnoteList {
    public com.ralnoro.report.models.text.Span getSpan() {
        throw new UnsupportedOperationException("FootnoteList.getSpan: not available in this stand-in");
    }
    public void setSpan(com.ralnoro.report.models.text.Span a0) {
        throw new UnsupportedOperationException("FootnoteList.setSpan: not available in this stand-in");
    }
}
