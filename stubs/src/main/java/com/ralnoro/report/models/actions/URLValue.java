// Stand-in for the maker's platform class com.ralnoro.report.models.actions.URLValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class URLValue {
    public URLValue(String a0) {
    }
    public URLValue() {
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("URLValue.setValue: not available in this stand-in");
    }
}
