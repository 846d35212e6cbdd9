// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Pie: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Pie extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Text getGroupLabels() {
        return (com.ralnoro.report.models.graph.Text) part("groupLabels");
    }
    public Object getLabelPosition() {
        return value("labelPosition");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        return (com.ralnoro.report.models.graph.Text) part("labels");
    }
    public Object getPercentLabelPosition() {
        return value("percentLabelPosition");
    }
    public Object getStack() {
        return value("stack");
    }
    public void setDirection(String a0) {
        prop("direction", a0);
    }
    public void setGroupLabels(com.ralnoro.report.models.graph.Text a0) {
        part("groupLabels", a0);
    }
    public void setHoleSize(double a0) {
        prop("holeSize", a0);
    }
    public void setLabelPosition(Object a0) {
        value("labelPosition", a0);
    }
    public void setLabelPosition(String a0) {
        prop("labelPosition", a0);
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        part("labels", a0); return null;
    }
    public void setPercentLabelPosition(Object a0) {
        value("percentLabelPosition", a0);
    }
    public void setShowResponseHeading(boolean a0) {
        prop("showResponseHeading", a0);
    }
    public void setShowSubgroupHeading(boolean a0) {
        prop("showSubgroupHeading", a0);
    }
    public void setStack(Object a0) {
        value("stack", a0);
    }
    public void setStartAngle(double a0) {
        prop("startAngle", a0);
    }
    public void setStyleBy(String a0) {
        prop("styleBy", a0);
    }
    public void setSubgroupLabelPosition(String a0) {
        prop("subgroupLabelPosition", a0);
    }
}
