// Stand-in for the maker's platform class com.ralnoro.report.models.actions.URLValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class URLValue extends com.ralnoro.report.models.actions.URL {
    public URLValue(String a0) {
        setValue(a0);
    }
    public URLValue() {
    }
    public void setValue(String a0) {
        prop("value", a0);
    }
}
