// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Columns: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Columns extends com.ralnoro.report.models.table.Columns {
    public java.util.List getColumnsList() {
        throw new UnsupportedOperationException("Columns.getColumnsList: not available in this stand-in");
    }
}
