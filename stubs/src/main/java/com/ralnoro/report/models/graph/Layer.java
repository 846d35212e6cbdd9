// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Layer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Layer extends com.ralnoro.report.models.ReportElement {
    public Object getVisible() {
        return value("visible");
    }
    public void setVisible(Object a0) {
        value("visible", a0);
    }
}
