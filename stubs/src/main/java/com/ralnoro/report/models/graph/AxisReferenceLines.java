// Stand-in for the maker's platform class com.ralnoro.report.models.graph.AxisReferenceLines: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class AxisReferenceLines {
    public void add(com.ralnoro.report.models.graph.AxisReference a0) {
        throw new UnsupportedOperationException("AxisReferenceLines.add: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.AxisReferenceLines getAxisReferenceLines() {
        throw new UnsupportedOperationException("AxisReferenceLines.getAxisReferenceLines: not available in this stand-in");
    }
    public java.util.Iterator iterator() {
        throw new UnsupportedOperationException("AxisReferenceLines.iterator: not available in this stand-in");
    }
}
