// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.DeployedFlow: a flow
// deployed to a scheduling server; here a flow of the Scheduling folder (scheduler.local.FlowStore).
package com.ralnoro.scheduler.api.oma;

import java.util.Properties;

public class DeployedFlow {
    private final String _id;
    private final Properties _flow;

    public DeployedFlow(String id, Properties flow) {
        _id = id;
        _flow = flow;
    }

    public String getId() {
        return _id;
    }

    public MetadataObject getMetadataObject() throws java.rmi.RemoteException {
        return new MetadataObject(_flow.getProperty("TransformRole", "SCHEDULER_FLOW"));
    }

    public String getName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return _flow.getProperty("Name", _id);
    }

    public SchedulerComponent getSchedulerComponent() {
        return new SchedulerComponent(_flow.getProperty("Server", ""));
    }
}
