// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Line: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Line extends com.ralnoro.report.models.graph.Plot {
    public String getLineColor() {
        throw new UnsupportedOperationException("Line.getLineColor: not available in this stand-in");
    }
    public String getLineThickness() {
        throw new UnsupportedOperationException("Line.getLineThickness: not available in this stand-in");
    }
    public boolean getLineVisible() {
        throw new UnsupportedOperationException("Line.getLineVisible: not available in this stand-in");
    }
    public void setLineColor(String a0) {
        throw new UnsupportedOperationException("Line.setLineColor: not available in this stand-in");
    }
    public void setLineStyle(String a0) {
        throw new UnsupportedOperationException("Line.setLineStyle: not available in this stand-in");
    }
    public void setLineThickness(String a0) {
        throw new UnsupportedOperationException("Line.setLineThickness: not available in this stand-in");
    }
    public void setLineVisible(boolean a0) {
        throw new UnsupportedOperationException("Line.setLineVisible: not available in this stand-in");
    }
}
