// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ChartList {
    public java.util.List getCharts() {
        throw new UnsupportedOperationException("ChartList.getCharts: not available in this stand-in");
    }
}
