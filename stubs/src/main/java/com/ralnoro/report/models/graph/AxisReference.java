// Stand-in for the maker's platform class com.ralnoro.report.models.graph.AxisReference: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class AxisReference {
    public String getDataValue() {
        throw new UnsupportedOperationException("AxisReference.getDataValue: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getLabel() {
        throw new UnsupportedOperationException("AxisReference.getLabel: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Line getLine() {
        throw new UnsupportedOperationException("AxisReference.getLine: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("AxisReference.getName: not available in this stand-in");
    }
    public void setDataValue(String a0) {
        throw new UnsupportedOperationException("AxisReference.setDataValue: not available in this stand-in");
    }
    public void setLabel(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("AxisReference.setLabel: not available in this stand-in");
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("AxisReference.setLine: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("AxisReference.setName: not available in this stand-in");
    }
    public void setPosition(String a0) {
        throw new UnsupportedOperationException("AxisReference.setPosition: not available in this stand-in");
    }
}
