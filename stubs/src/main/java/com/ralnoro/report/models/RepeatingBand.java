// Stand-in for the maker's platform class com.ralnoro.report.models.RepeatingBand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class RepeatingBand extends com.ralnoro.report.models.Band {
    public Object getLayout() {
        // a band lays its pieces out on a grid of its own
        if (part("layout") == null) {
            part("layout", new com.ralnoro.report.models.layout.GriddedLayout());
        }
        return part("layout");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
}
