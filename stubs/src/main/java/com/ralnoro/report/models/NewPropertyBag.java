// Stand-in for the maker's platform class com.ralnoro.report.models.NewPropertyBag: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class NewPropertyBag {
    public int count() {
        throw new UnsupportedOperationException("NewPropertyBag.count: not available in this stand-in");
    }
}
