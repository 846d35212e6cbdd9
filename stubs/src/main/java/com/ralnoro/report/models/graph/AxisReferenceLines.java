// Stand-in for the maker's platform class com.ralnoro.report.models.graph.AxisReferenceLines: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class AxisReferenceLines extends com.ralnoro.report.models.ReportElement {
    public void add(com.ralnoro.report.models.graph.AxisReference a0) {
        parts("axisReferences").add(a0);
    }
    public com.ralnoro.report.models.graph.AxisReferenceLines getAxisReferenceLines() {
        // the collection is its own list of reference lines
        return this;
    }
    public java.util.Iterator iterator() {
        return parts("axisReferences").iterator();
    }
}
