// Stand-in for the maker's platform class com.ralnoro.report.models.actions.URL: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class URL {
    public String getValue() {
        throw new UnsupportedOperationException("URL.getValue: not available in this stand-in");
    }
}
