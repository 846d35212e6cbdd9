// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Marker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Marker {
    public String getMarkerSize() {
        throw new UnsupportedOperationException("Marker.getMarkerSize: not available in this stand-in");
    }
    public void setMarkerSize(String a0) {
        throw new UnsupportedOperationException("Marker.setMarkerSize: not available in this stand-in");
    }
    public void setMarkerSymbol(Object a0) {
        throw new UnsupportedOperationException("Marker.setMarkerSymbol: not available in this stand-in");
    }
    public void setMarkerSymbol(String a0) {
        throw new UnsupportedOperationException("Marker.setMarkerSymbol: not available in this stand-in");
    }
    public void setMarkerVisible(boolean a0) {
        throw new UnsupportedOperationException("Marker.setMarkerVisible: not available in this stand-in");
    }
}
