// Stand-in for the maker's platform class com.ralnoro.report.models.text.ReportValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class ReportValue extends com.ralnoro.report.models.ViewElement {
    public Object getValue() {
        throw new UnsupportedOperationException("ReportValue.getValue: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("ReportValue.setValue: not available in this stand-in");
    }
}
