// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessSection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASProcessSection extends com.ralnoro.report.models.Section {
    public String getFile() {
        return prop("file");
    }
    public void removeOutput() {
        throw new UnsupportedOperationException("SASProcessSection.removeOutput: not available in this stand-in");
    }
    public void setFile(String a0) {
        prop("file", a0);
    }
}
