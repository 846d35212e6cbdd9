// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Chart: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Chart extends com.ralnoro.report.models.ReportElement {
    public Object getChartData() {
        throw new UnsupportedOperationException("Chart.getChartData: not available in this stand-in");
    }
    public void setChartData(String a0) {
        throw new UnsupportedOperationException("Chart.setChartData: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Chart.setName: not available in this stand-in");
    }
}
