// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Axis: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Axis extends com.ralnoro.report.models.ReportElement implements com.ralnoro.storage.olap.AxisInterface {
    public int getAxisNumber() {
        return intProp("axisNumber");
    }
    public com.ralnoro.report.models.graph.AxisReferenceLines getAxisReferenceLines() {
        return (com.ralnoro.report.models.graph.AxisReferenceLines) part("axisReferenceLines");
    }
    public com.ralnoro.report.models.graph.Text getAxisValues() {
        return (com.ralnoro.report.models.graph.Text) part("axisValues");
    }
    public String getBaseLineValue() {
        return prop("baseLineValue");
    }
    public String[] getDimensionNames() {
        throw new UnsupportedOperationException("Axis.getDimensionNames: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Line getGrid() {
        return (com.ralnoro.report.models.graph.Line) part("grid");
    }
    public String[] getHierarchyNames() {
        throw new UnsupportedOperationException("Axis.getHierarchyNames: not available in this stand-in");
    }
    public String getIncrement() {
        return prop("increment");
    }
    public com.ralnoro.report.models.graph.Text getLabel() {
        return (com.ralnoro.report.models.graph.Text) part("label");
    }
    public String getLabelOrientation() {
        return prop("labelOrientation");
    }
    public com.ralnoro.report.models.graph.MajorTick getMajorTick() {
        return (com.ralnoro.report.models.graph.MajorTick) part("majorTick");
    }
    public String getMaximum() {
        return prop("maximum");
    }
    public String getMinimum() {
        return prop("minimum");
    }
    public String getRole() {
        return prop("role");
    }
    public int getTupleCount() {
        return intProp("tupleCount");
    }
    public com.ralnoro.storage.olap.TupleInterface[] getTuples(int a0, int a1) {
        throw new UnsupportedOperationException("Axis.getTuples: not available in this stand-in");
    }
    public String[] getUniqueLevelNames() {
        throw new UnsupportedOperationException("Axis.getUniqueLevelNames: not available in this stand-in");
    }
    public void setAxisReferenceLines(com.ralnoro.report.models.graph.AxisReferenceLines a0) {
        part("axisReferenceLines", a0);
    }
    public void setAxisValues(com.ralnoro.report.models.graph.Text a0) {
        part("axisValues", a0);
    }
    public void setBaseLineValue(Object a0) {
        value("baseLineValue", a0);
    }
    public void setBaseLineValue(String a0) {
        prop("baseLineValue", a0);
    }
    public void setGrid(com.ralnoro.report.models.graph.Line a0) {
        part("grid", a0);
    }
    public void setIncrement(Object a0) {
        value("increment", a0);
    }
    public void setIncrement(String a0) {
        prop("increment", a0);
    }
    public void setLabel(com.ralnoro.report.models.graph.Text a0) {
        part("label", a0);
    }
    public Object setLabelOrientation(String a0) {
        prop("labelOrientation", a0); return null;
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        part("line", a0);
    }
    public void setLogarithmicPowerVisible(boolean a0) {
        prop("logarithmicPowerVisible", a0);
    }
    public void setMajorTick(com.ralnoro.report.models.graph.Line a0) {
        MajorTick tick = a0 == null || a0 instanceof MajorTick ? (MajorTick) a0 : new MajorTick();
        if (tick != a0) {
            tick.propertyMap().putAll(a0.propertyMap());
        }
        part("majorTick", tick);
    }
    public void setMaximum(Object a0) {
        value("maximum", a0);
    }
    public void setMaximum(String a0) {
        prop("maximum", a0);
    }
    public void setMinimum(Object a0) {
        value("minimum", a0);
    }
    public void setMinimum(String a0) {
        prop("minimum", a0);
    }
    public void setMinorTick(com.ralnoro.report.models.graph.Line a0) {
        part("minorTick", a0);
    }
    public void setPosition(String a0) {
        prop("position", a0);
    }
    public void setReverseAxis(boolean a0) {
        prop("reverseAxis", a0);
    }
    public void setRole(String a0) {
        prop("role", a0);
    }
}
