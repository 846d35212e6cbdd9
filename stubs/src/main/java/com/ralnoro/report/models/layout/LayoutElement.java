// Stand-in for the maker's platform class com.ralnoro.report.models.layout.LayoutElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.layout;

public class LayoutElement extends com.ralnoro.report.models.layout.GriddedLayout {
    public void setParent(com.ralnoro.report.models.Body a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
