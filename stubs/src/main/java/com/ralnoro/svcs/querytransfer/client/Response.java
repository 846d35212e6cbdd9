// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.Response: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.client;

public class Response {
    public com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1.Status getStatus() {
        throw new UnsupportedOperationException("Response.getStatus: not available in this stand-in");
    }
    public String getStatusString() {
        throw new UnsupportedOperationException("Response.getStatusString: not available in this stand-in");
    }
}
