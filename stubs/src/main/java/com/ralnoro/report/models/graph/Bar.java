// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Bar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Bar extends com.ralnoro.report.models.graph.Plot {
    public Object getBarShape() {
        throw new UnsupportedOperationException("Bar.getBarShape: not available in this stand-in");
    }
    public Object getLabelStatistic() {
        throw new UnsupportedOperationException("Bar.getLabelStatistic: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Labels getLabels() {
        throw new UnsupportedOperationException("Bar.getLabels: not available in this stand-in");
    }
    public Object getStack() {
        throw new UnsupportedOperationException("Bar.getStack: not available in this stand-in");
    }
    public void setBarShape(Object a0) {
        throw new UnsupportedOperationException("Bar.setBarShape: not available in this stand-in");
    }
    public void setBarShape(String a0) {
        throw new UnsupportedOperationException("Bar.setBarShape: not available in this stand-in");
    }
    public void setLabelStatistic(Object a0) {
        throw new UnsupportedOperationException("Bar.setLabelStatistic: not available in this stand-in");
    }
    public Object setLabelStatistic(String a0) {
        throw new UnsupportedOperationException("Bar.setLabelStatistic: not available in this stand-in");
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Bar.setLabels: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Bar.setName: not available in this stand-in");
    }
    public void setResponseAxis(String a0) {
        throw new UnsupportedOperationException("Bar.setResponseAxis: not available in this stand-in");
    }
    public void setStack(Object a0) {
        throw new UnsupportedOperationException("Bar.setStack: not available in this stand-in");
    }
    public void setStack(String a0) {
        throw new UnsupportedOperationException("Bar.setStack: not available in this stand-in");
    }
    public void setStyleBy(String a0) {
        throw new UnsupportedOperationException("Bar.setStyleBy: not available in this stand-in");
    }
}
