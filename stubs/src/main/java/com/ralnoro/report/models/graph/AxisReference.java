// Stand-in for the maker's platform class com.ralnoro.report.models.graph.AxisReference: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class AxisReference extends com.ralnoro.report.models.ReportElement {
    public String getDataValue() {
        return prop("dataValue");
    }
    public com.ralnoro.report.models.graph.Text getLabel() {
        return (com.ralnoro.report.models.graph.Text) part("label");
    }
    public com.ralnoro.report.models.graph.Line getLine() {
        return (com.ralnoro.report.models.graph.Line) part("line");
    }
    public void setDataValue(String a0) {
        prop("dataValue", a0);
    }
    public void setLabel(com.ralnoro.report.models.graph.Text a0) {
        part("label", a0);
    }
    public void setLine(com.ralnoro.report.models.graph.Line a0) {
        part("line", a0);
    }
    public void setPosition(String a0) {
        prop("position", a0);
    }
}
