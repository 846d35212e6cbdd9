// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Fill: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Fill {
    public Object getFillColor() {
        throw new UnsupportedOperationException("Fill.getFillColor: not available in this stand-in");
    }
}
