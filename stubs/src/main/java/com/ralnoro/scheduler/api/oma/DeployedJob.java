// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.DeployedJob: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.oma;

public class DeployedJob {
    public com.ralnoro.metadata.remote.ServerComponent getBatchServer() {
        throw new UnsupportedOperationException("DeployedJob.getBatchServer: not available in this stand-in");
    }
    public String getId() {
        throw new UnsupportedOperationException("DeployedJob.getId: not available in this stand-in");
    }
    public void setBatchServer(com.ralnoro.metadata.remote.ServerComponent a0) {
        throw new UnsupportedOperationException("DeployedJob.setBatchServer: not available in this stand-in");
    }
}
