// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Chart: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Chart extends com.ralnoro.report.models.ReportElement {
    public Object getChartData() {
        return value("chartData");
    }
    public void setChartData(String a0) {
        prop("chartData", a0);
    }
}
