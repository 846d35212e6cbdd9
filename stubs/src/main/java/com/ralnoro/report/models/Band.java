// Stand-in for the maker's platform class com.ralnoro.report.models.Band: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Band extends com.ralnoro.report.models.VisualElement {
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("Band.getVisualElements: not available in this stand-in");
    }
}
