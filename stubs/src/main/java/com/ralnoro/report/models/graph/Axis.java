// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Axis: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Axis implements com.ralnoro.storage.olap.AxisInterface {
    public int getAxisNumber() {
        throw new UnsupportedOperationException("Axis.getAxisNumber: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.AxisReferenceLines getAxisReferenceLines() {
        throw new UnsupportedOperationException("Axis.getAxisReferenceLines: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getAxisValues() {
        throw new UnsupportedOperationException("Axis.getAxisValues: not available in this stand-in");
    }
    public String getBaseLineValue() {
        throw new UnsupportedOperationException("Axis.getBaseLineValue: not available in this stand-in");
    }
    public String[] getDimensionNames() {
        throw new UnsupportedOperationException("Axis.getDimensionNames: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Line getGrid() {
        throw new UnsupportedOperationException("Axis.getGrid: not available in this stand-in");
    }
    public String[] getHierarchyNames() {
        throw new UnsupportedOperationException("Axis.getHierarchyNames: not available in this stand-in");
    }
    public String getIncrement() {
        throw new UnsupportedOperationException("Axis.getIncrement: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getLabel() {
        throw new UnsupportedOperationException("Axis.getLabel: not available in this stand-in");
    }
    public String getLabelOrientation() {
        throw new UnsupportedOperationException("Axis.getLabelOrientation: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.MajorTick getMajorTick() {
        throw new UnsupportedOperationException("Axis.getMajorTick: not available in this stand-in");
    }
    public String getMaximum() {
        throw new UnsupportedOperationException("Axis.getMaximum: not available in this stand-in");
    }
    public String getMinimum() {
        throw new UnsupportedOperationException("Axis.getMinimum: not available in this stand-in");
    }
    public String getRole() {
        throw new UnsupportedOperationException("Axis.getRole: not available in this stand-in");
    }
    public int getTupleCount() {
        throw new UnsupportedOperationException("Axis.getTupleCount: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleInterface[] getTuples(int a0, int a1) {
        throw new UnsupportedOperationException("Axis.getTuples: not available in this stand-in");
    }
    public String[] getUniqueLevelNames() {
        throw new UnsupportedOperationException("Axis.getUniqueLevelNames: not available in this stand-in");
    }
    public void setAxisReferenceLines(com.ralnoro.report.models.graph.AxisReferenceLines a0) {
        throw new UnsupportedOperationException("Axis.setAxisReferenceLines: not available in this stand-in");
    }
    public void setAxisValues(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Axis.setAxisValues: not available in this stand-in");
    }
    public void setBaseLineValue(Object a0) {
        throw new UnsupportedOperationException("Axis.setBaseLineValue: not available in this stand-in");
    }
    public void setBaseLineValue(String a0) {
        throw new UnsupportedOperationException("Axis.setBaseLineValue: not available in this stand-in");
    }
    public void setGrid(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("Axis.setGrid: not available in this stand-in");
    }
    public void setIncrement(Object a0) {
        throw new UnsupportedOperationException("Axis.setIncrement: not available in this stand-in");
    }
    public void setIncrement(String a0) {
        throw new UnsupportedOperationException("Axis.setIncrement: not available in this stand-in");
    }
    public void setLabel(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Axis.setLabel: not available in this stand-in");
    }
    public Object setLabelOrientation(String a0) {
        throw new UnsupportedOperationException("Axis.setLabelOrientation: not available in this stand-in");
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("Axis.setLine: not available in this stand-in");
    }
    public void setLogarithmicPowerVisible(boolean a0) {
        throw new UnsupportedOperationException("Axis.setLogarithmicPowerVisible: not available in this stand-in");
    }
    public void setMajorTick(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("Axis.setMajorTick: not available in this stand-in");
    }
    public void setMaximum(Object a0) {
        throw new UnsupportedOperationException("Axis.setMaximum: not available in this stand-in");
    }
    public void setMaximum(String a0) {
        throw new UnsupportedOperationException("Axis.setMaximum: not available in this stand-in");
    }
    public void setMinimum(Object a0) {
        throw new UnsupportedOperationException("Axis.setMinimum: not available in this stand-in");
    }
    public void setMinimum(String a0) {
        throw new UnsupportedOperationException("Axis.setMinimum: not available in this stand-in");
    }
    public void setMinorTick(com.ralnoro.report.models.graph.Line a0) {
        throw new UnsupportedOperationException("Axis.setMinorTick: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Axis.setName: not available in this stand-in");
    }
    public void setPosition(String a0) {
        throw new UnsupportedOperationException("Axis.setPosition: not available in this stand-in");
    }
    public void setReverseAxis(boolean a0) {
        throw new UnsupportedOperationException("Axis.setReverseAxis: not available in this stand-in");
    }
    public void setRole(String a0) {
        throw new UnsupportedOperationException("Axis.setRole: not available in this stand-in");
    }
}
