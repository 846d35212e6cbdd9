// Stand-in for the maker's platform class com.ralnoro.report.models.layout.ConstraintElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.layout;

public class ConstraintElement {
    public com.ralnoro.report.models.layout.Length getWidth() {
        throw new UnsupportedOperationException("ConstraintElement.getWidth: not available in this stand-in");
    }
}
