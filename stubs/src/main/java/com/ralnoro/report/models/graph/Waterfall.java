// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Waterfall: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Waterfall extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Fill getFinalBarFill() {
        return (com.ralnoro.report.models.graph.Fill) part("finalBarFill");
    }
    public com.ralnoro.report.models.graph.Text getFinalBarLabel() {
        return (com.ralnoro.report.models.graph.Text) part("finalBarLabel");
    }
    public com.ralnoro.report.models.graph.Fill getInitialBarFill() {
        return (com.ralnoro.report.models.graph.Fill) part("initialBarFill");
    }
    public com.ralnoro.report.models.graph.Text getInitialBarLabel() {
        return (com.ralnoro.report.models.graph.Text) part("initialBarLabel");
    }
    public double getInitialBarValue() {
        return doubleProp("initialBarValue");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        return (com.ralnoro.report.models.graph.Text) part("labels");
    }
    public Object getTrendlineType() {
        return value("trendlineType");
    }
    public boolean isShowFinalBar() {
        return boolProp("showFinalBar");
    }
    public void setFinalBarFill(Object a0) {
        value("finalBarFill", a0);
    }
    public void setFinalBarLabel(com.ralnoro.report.models.graph.Text a0) {
        part("finalBarLabel", a0);
    }
    public void setInitialBarFill(Object a0) {
        value("initialBarFill", a0);
    }
    public void setInitialBarLabel(com.ralnoro.report.models.graph.Text a0) {
        part("initialBarLabel", a0);
    }
    public Object setInitialBarValue(double a0) {
        prop("initialBarValue", a0); return null;
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        part("labels", a0); return null;
    }
    public void setShowFinalBar(boolean a0) {
        prop("showFinalBar", a0);
    }
    public void setStyleBy(String a0) {
        prop("styleBy", a0);
    }
    public Object setTrendlineType(String a0) {
        prop("trendlineType", a0); return null;
    }
}
