// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.MetadataObject: the metadata
// of a deployed flow (its transform role).
package com.ralnoro.scheduler.api.oma;

public class MetadataObject {
    static final String DELETE_ROLE = "SCHEDULER_FLOW_DELETE";
    private final String _role;

    public MetadataObject(String role) {
        _role = role;
    }

    public String getTransformRole() throws java.rmi.RemoteException {
        return _role;
    }
}
