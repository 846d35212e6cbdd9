// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartArea: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class ChartArea extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.graph.Axes getAxes() {
        return (com.ralnoro.report.models.graph.Axes) part("axes");
    }
    public com.ralnoro.report.models.graph.ChartList getChartList() {
        return (com.ralnoro.report.models.graph.ChartList) part("chartList");
    }
    public String getOrientation() {
        return prop("orientation");
    }
    public void setAxes(com.ralnoro.report.models.graph.Axes a0) {
        part("axes", a0);
    }
    public void setChartBorderLine(Object a0) {
        value("chartBorderLine", a0);
    }
    public void setChartBorderLine(com.ralnoro.report.models.graph.Line a0) {
        part("chartBorderLine", a0);
    }
    public void setOrientation(String a0) {
        prop("orientation", a0);
    }
}
