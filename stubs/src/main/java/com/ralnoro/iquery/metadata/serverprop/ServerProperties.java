// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.ServerProperties: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop;

public class ServerProperties {
    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByID(String a0) {
        throw new UnsupportedOperationException("ServerProperties.getFunctionByID: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID a0) {
        throw new UnsupportedOperationException("ServerProperties.getFunctionByNameID: not available in this stand-in");
    }
    public Object getName() {
        throw new UnsupportedOperationException("ServerProperties.getName: not available in this stand-in");
    }
}
