// Stand-in for the maker's platform class com.ralnoro.report.models.graph.RootPath: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class RootPath {
    public java.util.List getNodeList() {
        throw new UnsupportedOperationException("RootPath.getNodeList: not available in this stand-in");
    }
}
