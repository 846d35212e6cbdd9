// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Layer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Layer {
    public String getName() {
        throw new UnsupportedOperationException("Layer.getName: not available in this stand-in");
    }
    public Object getVisible() {
        throw new UnsupportedOperationException("Layer.getVisible: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Layer.setName: not available in this stand-in");
    }
    public void setVisible(Object a0) {
        throw new UnsupportedOperationException("Layer.setVisible: not available in this stand-in");
    }
}
