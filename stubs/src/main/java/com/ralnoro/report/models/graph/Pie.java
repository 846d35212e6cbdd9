// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Pie: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Pie extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Text getGroupLabels() {
        throw new UnsupportedOperationException("Pie.getGroupLabels: not available in this stand-in");
    }
    public Object getLabelPosition() {
        throw new UnsupportedOperationException("Pie.getLabelPosition: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        throw new UnsupportedOperationException("Pie.getLabels: not available in this stand-in");
    }
    public Object getPercentLabelPosition() {
        throw new UnsupportedOperationException("Pie.getPercentLabelPosition: not available in this stand-in");
    }
    public Object getStack() {
        throw new UnsupportedOperationException("Pie.getStack: not available in this stand-in");
    }
    public void setDirection(String a0) {
        throw new UnsupportedOperationException("Pie.setDirection: not available in this stand-in");
    }
    public void setGroupLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Pie.setGroupLabels: not available in this stand-in");
    }
    public void setHoleSize(double a0) {
        throw new UnsupportedOperationException("Pie.setHoleSize: not available in this stand-in");
    }
    public void setLabelPosition(Object a0) {
        throw new UnsupportedOperationException("Pie.setLabelPosition: not available in this stand-in");
    }
    public void setLabelPosition(String a0) {
        throw new UnsupportedOperationException("Pie.setLabelPosition: not available in this stand-in");
    }
    public Object setLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Pie.setLabels: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Pie.setName: not available in this stand-in");
    }
    public void setPercentLabelPosition(Object a0) {
        throw new UnsupportedOperationException("Pie.setPercentLabelPosition: not available in this stand-in");
    }
    public void setShowResponseHeading(boolean a0) {
        throw new UnsupportedOperationException("Pie.setShowResponseHeading: not available in this stand-in");
    }
    public void setShowSubgroupHeading(boolean a0) {
        throw new UnsupportedOperationException("Pie.setShowSubgroupHeading: not available in this stand-in");
    }
    public void setStack(Object a0) {
        throw new UnsupportedOperationException("Pie.setStack: not available in this stand-in");
    }
    public void setStartAngle(double a0) {
        throw new UnsupportedOperationException("Pie.setStartAngle: not available in this stand-in");
    }
    public void setStyleBy(String a0) {
        throw new UnsupportedOperationException("Pie.setStyleBy: not available in this stand-in");
    }
    public void setSubgroupLabelPosition(String a0) {
        throw new UnsupportedOperationException("Pie.setSubgroupLabelPosition: not available in this stand-in");
    }
}
