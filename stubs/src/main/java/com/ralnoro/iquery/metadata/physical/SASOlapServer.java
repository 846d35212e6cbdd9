// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.SASOlapServer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class SASOlapServer extends com.ralnoro.iquery.metadata.physical.OlapServer {
    public Object getLabel() {
        throw new UnsupportedOperationException("SASOlapServer.getLabel: not available in this stand-in");
    }
}
