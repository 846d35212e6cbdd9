// Stand-in for the maker's platform class com.ralnoro.report.models.layout.LayoutElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.layout;

public class LayoutElement extends com.ralnoro.report.models.layout.GriddedLayout {
    public void setParent(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("LayoutElement.setParent: not available in this stand-in");
    }
}
