// Stand-in for the maker's platform class com.ralnoro.graphics.report.adapters.GraphAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.graphics.report.adapters;

public class GraphAdapter {
    public static boolean isRelationalDateGraph(com.ralnoro.report.models.graph.Graph a0) {
        throw new UnsupportedOperationException("GraphAdapter.isRelationalDateGraph: not available in this stand-in");
    }
}
