// Stand-in for the maker's platform class com.ralnoro.report.models.Header: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Header extends com.ralnoro.report.models.RepeatingBand {
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("Header.getVisualElements: not available in this stand-in");
    }
    public void setLayout(com.ralnoro.report.models.layout.GriddedLayout a0) {
        throw new UnsupportedOperationException("Header.setLayout: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.ByGroupSection a0) {
        throw new UnsupportedOperationException("Header.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        throw new UnsupportedOperationException("Header.setParent: not available in this stand-in");
    }
}
