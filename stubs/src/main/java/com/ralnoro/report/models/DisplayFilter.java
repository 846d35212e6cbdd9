// Stand-in for the maker's platform class com.ralnoro.report.models.DisplayFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class DisplayFilter extends com.ralnoro.report.models.ViewElement {
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("DisplayFilter.getInlineStyle: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("DisplayFilter.setInlineStyle: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.LinkedContainer a0) {
        throw new UnsupportedOperationException("DisplayFilter.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.graph.Graph a0) {
        throw new UnsupportedOperationException("DisplayFilter.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.Table a0) {
        throw new UnsupportedOperationException("DisplayFilter.setParent: not available in this stand-in");
    }
}
