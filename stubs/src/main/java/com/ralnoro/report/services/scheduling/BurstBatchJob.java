// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.BurstBatchJob: the
// job that runs a distribution (burst) definition (see WRSBatchJob).
package com.ralnoro.report.services.scheduling;

public class BurstBatchJob extends WRSBatchJob {
    public int createBurstJob(com.ralnoro.metadata.remote.Transformation burst, String burstEntityKey,
            com.ralnoro.metadata.remote.ServerComponent batchServer, Object userContext) {
        return create("burst", burstEntityKey, burstEntityKey.substring(burstEntityKey.lastIndexOf('/') + 1), batchServer, userContext);
    }
}
