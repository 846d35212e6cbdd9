// Stand-in for the maker's platform class com.ralnoro.report.models.graph.AxisReferenceLines: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class AxisReferenceLines extends com.ralnoro.report.models.ReportElement {
    public void add(com.ralnoro.report.models.graph.AxisReference a0) {
        throw new UnsupportedOperationException("AxisReferenceLines.add: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.AxisReferenceLines getAxisReferenceLines() {
        return (com.ralnoro.report.models.graph.AxisReferenceLines) part("axisReferenceLines");
    }
    public java.util.Iterator iterator() {
        throw new UnsupportedOperationException("AxisReferenceLines.iterator: not available in this stand-in");
    }
}
