// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Bar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Bar extends com.ralnoro.report.models.graph.Plot {
    public Object getBarShape() {
        return value("barShape");
    }
    public Object getLabelStatistic() {
        return value("labelStatistic");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        return (com.ralnoro.report.models.graph.Text) part("labels");
    }
    public Object getStack() {
        return value("stack");
    }
    public void setBarShape(Object a0) {
        value("barShape", a0);
    }
    public void setBarShape(String a0) {
        prop("barShape", a0);
    }
    public void setLabelStatistic(Object a0) {
        value("labelStatistic", a0);
    }
    public Object setLabelStatistic(String a0) {
        prop("labelStatistic", a0); return null;
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        part("labels", a0); return null;
    }
    public void setResponseAxis(String a0) {
        prop("responseAxis", a0);
    }
    public void setStack(Object a0) {
        value("stack", a0);
    }
    public void setStack(String a0) {
        prop("stack", a0);
    }
    public void setStyleBy(String a0) {
        prop("styleBy", a0);
    }
}
