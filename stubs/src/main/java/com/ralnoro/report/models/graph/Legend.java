// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Legend: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Legend extends com.ralnoro.report.models.ReportElement {
    public String getBorderColor() {
        return prop("borderColor");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        return (com.ralnoro.report.models.graph.Text) part("labels");
    }
    public String getPosition() {
        return prop("position");
    }
    public com.ralnoro.report.models.graph.Text getTitle() {
        return (com.ralnoro.report.models.graph.Text) part("title");
    }
    public void setBorderColor(String a0) {
        prop("borderColor", a0);
    }
    public void setChart(String a0) {
        prop("chart", a0);
    }
    public void setLabels(com.ralnoro.report.models.graph.Text a0) {
        part("labels", a0);
    }
    public void setPosition(String a0) {
        prop("position", a0);
    }
    public void setTitle(com.ralnoro.report.models.graph.Text a0) {
        part("title", a0);
    }
    public void setVisible(boolean a0) {
        prop("visible", a0);
    }
}
