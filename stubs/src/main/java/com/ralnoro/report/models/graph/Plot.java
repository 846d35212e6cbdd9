// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Plot: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Plot extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.InterpolationList getInterpolationList() {
        throw new UnsupportedOperationException("Plot.getInterpolationList: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Labels getLabels() {
        throw new UnsupportedOperationException("Plot.getLabels: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Line getLine() {
        throw new UnsupportedOperationException("Plot.getLine: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Marker getMarker() {
        throw new UnsupportedOperationException("Plot.getMarker: not available in this stand-in");
    }
    public boolean isTransparent() {
        throw new UnsupportedOperationException("Plot.isTransparent: not available in this stand-in");
    }
    public void setInterpolationList(com.ralnoro.report.models.graph.InterpolationList a0) {
        throw new UnsupportedOperationException("Plot.setInterpolationList: not available in this stand-in");
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Plot.setLabels: not available in this stand-in");
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("Plot.setLine: not available in this stand-in");
    }
    public void setMarker(com.ralnoro.report.models.graph.Marker a0) {
        throw new UnsupportedOperationException("Plot.setMarker: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Plot.setName: not available in this stand-in");
    }
    public void setResponseAxis(String a0) {
        throw new UnsupportedOperationException("Plot.setResponseAxis: not available in this stand-in");
    }
    public void setStyleBy(String a0) {
        throw new UnsupportedOperationException("Plot.setStyleBy: not available in this stand-in");
    }
    public void setTransparent(boolean a0) {
        throw new UnsupportedOperationException("Plot.setTransparent: not available in this stand-in");
    }
}
