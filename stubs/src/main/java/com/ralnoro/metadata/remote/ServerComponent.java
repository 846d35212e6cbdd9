// Stand-in for the maker's platform class com.ralnoro.metadata.remote.ServerComponent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class ServerComponent {
    public String getFQID() {
        throw new UnsupportedOperationException("ServerComponent.getFQID: not available in this stand-in");
    }
    public String getName() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ServerComponent.getName: not available in this stand-in");
    }
}
