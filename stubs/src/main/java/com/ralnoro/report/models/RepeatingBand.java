// Stand-in for the maker's platform class com.ralnoro.report.models.RepeatingBand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class RepeatingBand extends com.ralnoro.report.models.Band {
    /** The band's grid of its pieces; a band gets an empty one when first asked. */
    public Object getLayout() {
        if (value("layout") == null) {
            part("layout", new com.ralnoro.report.models.layout.GriddedLayout());
        }
        return value("layout");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
}
