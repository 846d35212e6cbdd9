// Stand-in for the maker's platform class com.ralnoro.report.models.actions.SectionNameValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class SectionNameValue {
    public SectionNameValue(String a0) {
    }
    public SectionNameValue() {
    }
    public String getValue() {
        throw new UnsupportedOperationException("SectionNameValue.getValue: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("SectionNameValue.setName: not available in this stand-in");
    }
}
