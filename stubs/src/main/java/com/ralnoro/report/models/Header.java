// Stand-in for the maker's platform class com.ralnoro.report.models.Header: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Header extends com.ralnoro.report.models.RepeatingBand {
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setLayout(com.ralnoro.report.models.layout.GriddedLayout a0) {
        part("layout", a0);
    }
    public void setParent(com.ralnoro.report.models.ByGroupSection a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
