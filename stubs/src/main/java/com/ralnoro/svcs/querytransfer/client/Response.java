// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.Response: the outcome
// of a call to the query transfer service (its status, and the service's words on it).
package com.ralnoro.svcs.querytransfer.client;

public class Response {
    private com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1.Status _status;
    private String _statusString;

    public Response() {
    }
    public Response(com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1.Status status, String statusString) {
        _status = status;
        _statusString = statusString;
    }
    public com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1.Status getStatus() {
        return _status;
    }
    public String getStatusString() {
        return _statusString;
    }
}
