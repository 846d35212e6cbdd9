// Stand-in for the maker's platform class com.ralnoro.report.models.actions.SectionNameValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class SectionNameValue extends com.ralnoro.report.models.ReportElement {
    public SectionNameValue(String a0) {
        prop("value", a0);
    }
    public SectionNameValue() {
    }
    public String getValue() {
        return prop("value");
    }
}
