// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Line: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Line extends com.ralnoro.report.models.graph.Plot {
    public String getLineColor() {
        return prop("lineColor");
    }
    public String getLineThickness() {
        return prop("lineThickness");
    }
    public boolean getLineVisible() {
        return boolProp("lineVisible");
    }
    public void setLineColor(String a0) {
        prop("lineColor", a0);
    }
    public void setLineStyle(String a0) {
        prop("lineStyle", a0);
    }
    public void setLineThickness(String a0) {
        prop("lineThickness", a0);
    }
    public void setLineVisible(boolean a0) {
        prop("lineVisible", a0);
    }
}
