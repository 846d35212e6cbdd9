// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.DeployedFlow: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.oma;

public class DeployedFlow {
    public com.ralnoro.scheduler.api.oma.MetadataObject getMetadataObject() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("DeployedFlow.getMetadataObject: not available in this stand-in");
    }
    public String getName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("DeployedFlow.getName: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.SchedulerComponent getSchedulerComponent() {
        throw new UnsupportedOperationException("DeployedFlow.getSchedulerComponent: not available in this stand-in");
    }
}
