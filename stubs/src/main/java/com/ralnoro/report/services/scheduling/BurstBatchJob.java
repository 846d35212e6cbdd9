// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.BurstBatchJob: the
// job that runs a distribution (burst) definition (see WRSBatchJob).
package com.ralnoro.report.services.scheduling;

public class BurstBatchJob extends WRSBatchJob {
    public int createBurstJob(com.ralnoro.metadata.remote.Transformation burst, String burstEntityKey,
            com.ralnoro.metadata.remote.ServerComponent batchServer, Object userContext) {
        return create("burst", burstEntityKey, burstEntityKey.substring(burstEntityKey.lastIndexOf('/') + 1), batchServer, userContext);
    }

    public int deleteJob() {
        return super.deleteJob();
    }

    public void runManually() {
        manually();
    }

    public void setFolder(com.ralnoro.metadata.remote.Tree folder) {
        set("Folder", folder == null ? null : folder.toString());
    }

    public void setPromptSet(String name) {
        set("PromptSet", name);
    }

    public void setPublishChannelAgeInDays(int days) {
        set("ChannelAge", String.valueOf(days));
    }
}
