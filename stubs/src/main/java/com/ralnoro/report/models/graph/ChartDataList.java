// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartDataList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ChartDataList {
    public java.util.List getChartDataElementList() {
        throw new UnsupportedOperationException("ChartDataList.getChartDataElementList: not available in this stand-in");
    }
}
