// Stand-in for the maker's platform class com.ralnoro.report.models.graph.TitleList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class TitleList extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.text.Span getSpan() {
        return (com.ralnoro.report.models.text.Span) part("span");
    }
    public void setSpan(com.ralnoro.report.models.text.Span a0) {
        part("span", a0);
    }
}
