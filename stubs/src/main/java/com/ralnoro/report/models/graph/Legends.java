// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Legends: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Legends {
    public java.util.List getLegends() {
        throw new UnsupportedOperationException("Legends.getLegends: not available in this stand-in");
    }
}
