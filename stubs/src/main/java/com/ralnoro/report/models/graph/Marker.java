// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Marker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Marker extends com.ralnoro.report.models.ReportElement {
    public String getMarkerSize() {
        return prop("markerSize");
    }
    public void setMarkerSize(String a0) {
        prop("markerSize", a0);
    }
    public void setMarkerSymbol(Object a0) {
        value("markerSymbol", a0);
    }
    public void setMarkerSymbol(String a0) {
        prop("markerSymbol", a0);
    }
    public void setMarkerVisible(boolean a0) {
        prop("markerVisible", a0);
    }
}
