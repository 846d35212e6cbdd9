// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessSection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class SASProcessSection extends com.ralnoro.report.models.Section {
    public String getFile() {
        throw new UnsupportedOperationException("SASProcessSection.getFile: not available in this stand-in");
    }
    public void removeOutput() {
        throw new UnsupportedOperationException("SASProcessSection.removeOutput: not available in this stand-in");
    }
    public void setFile(String a0) {
        throw new UnsupportedOperationException("SASProcessSection.setFile: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("SASProcessSection.setName: not available in this stand-in");
    }
}
