// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Interpolation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Interpolation {
    public void setInterpolationType(String a0) {
        throw new UnsupportedOperationException("Interpolation.setInterpolationType: not available in this stand-in");
    }
    public void setSortData(boolean a0) {
        throw new UnsupportedOperationException("Interpolation.setSortData: not available in this stand-in");
    }
}
