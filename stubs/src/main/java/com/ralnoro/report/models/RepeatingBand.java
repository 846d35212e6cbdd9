// Stand-in for the maker's platform class com.ralnoro.report.models.RepeatingBand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class RepeatingBand extends com.ralnoro.report.models.Band {
    public Object getLayout() {
        throw new UnsupportedOperationException("RepeatingBand.getLayout: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("RepeatingBand.getVisualElements: not available in this stand-in");
    }
}
