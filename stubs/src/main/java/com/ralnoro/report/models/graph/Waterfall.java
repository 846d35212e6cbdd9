// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Waterfall: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Waterfall extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Fill getFinalBarFill() {
        throw new UnsupportedOperationException("Waterfall.getFinalBarFill: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getFinalBarLabel() {
        throw new UnsupportedOperationException("Waterfall.getFinalBarLabel: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Fill getInitialBarFill() {
        throw new UnsupportedOperationException("Waterfall.getInitialBarFill: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getInitialBarLabel() {
        throw new UnsupportedOperationException("Waterfall.getInitialBarLabel: not available in this stand-in");
    }
    public double getInitialBarValue() {
        throw new UnsupportedOperationException("Waterfall.getInitialBarValue: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Labels getLabels() {
        throw new UnsupportedOperationException("Waterfall.getLabels: not available in this stand-in");
    }
    public Object getTrendlineType() {
        throw new UnsupportedOperationException("Waterfall.getTrendlineType: not available in this stand-in");
    }
    public boolean isShowFinalBar() {
        throw new UnsupportedOperationException("Waterfall.isShowFinalBar: not available in this stand-in");
    }
    public void setFinalBarFill(Object a0) {
        throw new UnsupportedOperationException("Waterfall.setFinalBarFill: not available in this stand-in");
    }
    public void setFinalBarLabel(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Waterfall.setFinalBarLabel: not available in this stand-in");
    }
    public void setInitialBarFill(Object a0) {
        throw new UnsupportedOperationException("Waterfall.setInitialBarFill: not available in this stand-in");
    }
    public void setInitialBarLabel(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Waterfall.setInitialBarLabel: not available in this stand-in");
    }
    public Object setInitialBarValue(double a0) {
        throw new UnsupportedOperationException("Waterfall.setInitialBarValue: not available in this stand-in");
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Waterfall.setLabels: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Waterfall.setName: not available in this stand-in");
    }
    public void setShowFinalBar(boolean a0) {
        throw new UnsupportedOperationException("Waterfall.setShowFinalBar: not available in this stand-in");
    }
    public void setStyleBy(String a0) {
        throw new UnsupportedOperationException("Waterfall.setStyleBy: not available in this stand-in");
    }
    public Object setTrendlineType(String a0) {
        throw new UnsupportedOperationException("Waterfall.setTrendlineType: not available in this stand-in");
    }
}
