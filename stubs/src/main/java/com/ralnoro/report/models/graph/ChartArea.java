// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartArea: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ChartArea {
    public com.ralnoro.report.models.graph.Axes getAxes() {
        throw new UnsupportedOperationException("ChartArea.getAxes: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.ChartList getChartList() {
        throw new UnsupportedOperationException("ChartArea.getChartList: not available in this stand-in");
    }
    public String getOrientation() {
        throw new UnsupportedOperationException("ChartArea.getOrientation: not available in this stand-in");
    }
    public void setAxes(com.ralnoro.report.models.graph.Axes a0) {
        throw new UnsupportedOperationException("ChartArea.setAxes: not available in this stand-in");
    }
    public void setChartBorderLine(Object a0) {
        throw new UnsupportedOperationException("ChartArea.setChartBorderLine: not available in this stand-in");
    }
    public void setChartBorderLine(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("ChartArea.setChartBorderLine: not available in this stand-in");
    }
    public void setOrientation(String a0) {
        throw new UnsupportedOperationException("ChartArea.setOrientation: not available in this stand-in");
    }
}
