// Stand-in for the maker's platform class com.ralnoro.report.models.graph.MajorTick: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class MajorTick extends com.ralnoro.report.models.ReportElement {
    public boolean getLineVisible() {
        return boolProp("lineVisible");
    }
    public Object setLineVisible(boolean a0) {
        prop("lineVisible", a0); return null;
    }
}
