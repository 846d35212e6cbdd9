// Stand-in for the maker's platform class com.ralnoro.report.models.graph.TitleList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class TitleList {
    public com.ralnoro.report.models.text.Span getSpan() {
        throw new UnsupportedOperationException("TitleList.getSpan: not available in this stand-in");
    }
    public void setSpan(com.ralnoro.report.models.text.Span a0) {
        throw new UnsupportedOperationException("TitleList.setSpan: not available in this stand-in");
    }
}
