// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.ServerProperties: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The server properties of the local query engine: the functions it supports.
package com.ralnoro.iquery.metadata.serverprop;

public class ServerProperties {
    // the functions the query stand-in (LocalQuery, LocalFilter) carries out
    private static final java.util.List<FunctionNameID> SUPPORTED = java.util.List.of(FunctionNameID.IN, FunctionNameID.BETWEEN,
        FunctionNameID.CONTAINS, FunctionNameID.LIKE, FunctionNameID.SUM, FunctionNameID.AVG, FunctionNameID.COUNT, FunctionNameID.N,
        FunctionNameID.MIN, FunctionNameID.MAX);

    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByID(String a0) {
        throw new UnsupportedOperationException("ServerProperties.getFunctionByID: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID a0) {
        return SUPPORTED.contains(a0) ? new Function(a0) : null;
    }
    public Object getName() {
        throw new UnsupportedOperationException("ServerProperties.getName: not available in this stand-in");
    }
}
