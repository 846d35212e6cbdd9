// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.OlapServer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class OlapServer {
    public java.util.List getOlapSchemas() {
        throw new UnsupportedOperationException("OlapServer.getOlapSchemas: not available in this stand-in");
    }
}
