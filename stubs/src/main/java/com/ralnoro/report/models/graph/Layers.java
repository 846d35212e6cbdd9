// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Layers: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Layers {
    public java.util.List getLayersList() {
        throw new UnsupportedOperationException("Layers.getLayersList: not available in this stand-in");
    }
}
