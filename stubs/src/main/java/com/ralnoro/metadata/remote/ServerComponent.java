// Stand-in for the maker's platform class com.ralnoro.metadata.remote.ServerComponent: a server
// defined in metadata (a scheduling or batch server); here one line of the Scheduling folder's
// servers.properties (scheduler.local.FlowStore).
package com.ralnoro.metadata.remote;

public class ServerComponent {
    private final String _fqid;
    private final String _name;

    public ServerComponent(String fqid, String name) {
        _fqid = fqid;
        _name = name;
    }

    public String getFQID() {
        return _fqid;
    }

    public String getName() throws java.rmi.RemoteException {
        return _name;
    }

    @Override
    public String toString() {
        return _name + " (" + _fqid + ")";
    }
}
