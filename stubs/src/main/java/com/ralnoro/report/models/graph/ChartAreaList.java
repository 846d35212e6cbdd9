// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartAreaList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ChartAreaList {
    public com.ralnoro.report.models.graph.ChartArea getChartArea() {
        throw new UnsupportedOperationException("ChartAreaList.getChartArea: not available in this stand-in");
    }
}
