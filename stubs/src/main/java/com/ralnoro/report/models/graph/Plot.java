// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Plot: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Plot extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.InterpolationList getInterpolationList() {
        return (com.ralnoro.report.models.graph.InterpolationList) part("interpolationList");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        return (com.ralnoro.report.models.graph.Text) part("labels");
    }
    public com.ralnoro.report.models.graph.Line getLine() {
        return (com.ralnoro.report.models.graph.Line) part("line");
    }
    public com.ralnoro.report.models.graph.Marker getMarker() {
        return (com.ralnoro.report.models.graph.Marker) part("marker");
    }
    public boolean isTransparent() {
        return boolProp("transparent");
    }
    public void setInterpolationList(com.ralnoro.report.models.graph.InterpolationList a0) {
        part("interpolationList", a0);
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        part("labels", a0); return null;
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        part("line", a0);
    }
    public void setMarker(com.ralnoro.report.models.graph.Marker a0) {
        part("marker", a0);
    }
    public void setResponseAxis(String a0) {
        prop("responseAxis", a0);
    }
    public void setStyleBy(String a0) {
        prop("styleBy", a0);
    }
    public void setTransparent(boolean a0) {
        prop("transparent", a0);
    }
}
