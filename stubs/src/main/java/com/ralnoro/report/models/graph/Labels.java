// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Labels: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Labels {
    public boolean getTextVisible() {
        throw new UnsupportedOperationException("Labels.getTextVisible: not available in this stand-in");
    }
    public void setTextVisible(boolean a0) {
        throw new UnsupportedOperationException("Labels.setTextVisible: not available in this stand-in");
    }
}
