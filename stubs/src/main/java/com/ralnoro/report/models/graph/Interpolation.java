// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Interpolation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Interpolation extends com.ralnoro.report.models.ReportElement {
    public void setInterpolationType(String a0) {
        prop("interpolationType", a0);
    }
    public void setSortData(boolean a0) {
        prop("sortData", a0);
    }
}
