// Stand-in for the maker's platform class com.ralnoro.report.models.graph.MajorTick: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class MajorTick {
    public boolean getLineVisible() {
        throw new UnsupportedOperationException("MajorTick.getLineVisible: not available in this stand-in");
    }
    public Object setLineVisible(boolean a0) {
        throw new UnsupportedOperationException("MajorTick.setLineVisible: not available in this stand-in");
    }
}
