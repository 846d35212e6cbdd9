// Stand-in for the maker's platform class com.ralnoro.report.models.Band: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Band extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.VisualContainerInterface {
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
}
