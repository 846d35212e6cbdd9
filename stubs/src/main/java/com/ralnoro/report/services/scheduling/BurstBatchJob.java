// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.BurstBatchJob: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services.scheduling;

public class BurstBatchJob extends com.ralnoro.report.services.scheduling.WRSBatchJob {
    public int createBurstJob(com.ralnoro.metadata.remote.Transformation a0, String a1, com.ralnoro.metadata.remote.ServerComponent a2, Object a3) {
        throw new UnsupportedOperationException("BurstBatchJob.createBurstJob: not available in this stand-in");
    }
    public int deleteJob() {
        throw new UnsupportedOperationException("BurstBatchJob.deleteJob: not available in this stand-in");
    }
    public void runManually() {
        throw new UnsupportedOperationException("BurstBatchJob.runManually: not available in this stand-in");
    }
    public void setFolder(com.ralnoro.metadata.remote.Tree a0) {
        throw new UnsupportedOperationException("BurstBatchJob.setFolder: not available in this stand-in");
    }
    public void setPromptSet(String a0) {
        throw new UnsupportedOperationException("BurstBatchJob.setPromptSet: not available in this stand-in");
    }
    public void setPublishChannelAgeInDays(int a0) {
        throw new UnsupportedOperationException("BurstBatchJob.setPublishChannelAgeInDays: not available in this stand-in");
    }
}
