// Stand-in for the maker's platform class com.ralnoro.report.models.conditions.If: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.conditions;

public class If {
    public Object getTest() {
        throw new UnsupportedOperationException("If.getTest: not available in this stand-in");
    }
}
