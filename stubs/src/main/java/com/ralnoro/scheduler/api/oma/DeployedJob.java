// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.DeployedJob: the job of a
// deployed flow, run on a batch server; kept in its flow's file (scheduler.local.FlowStore).
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.local.FlowStore;

import java.util.Properties;

public class DeployedJob {
    private final String _flowId;

    public DeployedJob(String flowId) {
        _flowId = flowId;
    }

    public ServerComponent getBatchServer() {
        return FlowStore.server(FlowStore.load(_flowId).getProperty("BatchServer", ""));
    }

    public String getId() {
        return FlowStore.load(_flowId).getProperty("JobId");
    }

    public void setBatchServer(ServerComponent server) {
        Properties p = FlowStore.load(_flowId);
        try {
            p.setProperty("BatchServer", server.getName());
        } catch (java.rmi.RemoteException e) {
            throw new IllegalStateException(e);
        }
        FlowStore.save(_flowId, p);
    }
}
