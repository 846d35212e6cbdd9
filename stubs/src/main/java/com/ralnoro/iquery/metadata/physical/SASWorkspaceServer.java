// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.SASWorkspaceServer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class SASWorkspaceServer {
    public Object getLabel() {
        throw new UnsupportedOperationException("SASWorkspaceServer.getLabel: not available in this stand-in");
    }
    public java.util.List getSasLibraries() {
        throw new UnsupportedOperationException("SASWorkspaceServer.getSasLibraries: not available in this stand-in");
    }
}
