// Stand-in for the maker's platform class com.ralnoro.report.models.table.Group: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Group {
    public String getVariable() {
        throw new UnsupportedOperationException("Group.getVariable: not available in this stand-in");
    }
}
