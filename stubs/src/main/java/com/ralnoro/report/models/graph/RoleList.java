// Stand-in for the maker's platform class com.ralnoro.report.models.graph.RoleList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class RoleList {
    public java.util.List getRoles() {
        throw new UnsupportedOperationException("RoleList.getRoles: not available in this stand-in");
    }
}
