// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Column {
    public String getConditionName() {
        throw new UnsupportedOperationException("Column.getConditionName: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Column.getName: not available in this stand-in");
    }
}
