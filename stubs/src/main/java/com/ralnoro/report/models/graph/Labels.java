// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Labels: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Labels extends com.ralnoro.report.models.ReportElement {
    public boolean getTextVisible() {
        return boolProp("textVisible");
    }
    public void setTextVisible(boolean a0) {
        prop("textVisible", a0);
    }
}
