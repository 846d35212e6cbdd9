// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.ReportBatchJob: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services.scheduling;

public class ReportBatchJob extends com.ralnoro.report.services.scheduling.WRSBatchJob {
    public int createReportJob(com.ralnoro.report.repository.EntryInterface a0, com.ralnoro.metadata.remote.ServerComponent a1, boolean a2, Object a3) {
        throw new UnsupportedOperationException("ReportBatchJob.createReportJob: not available in this stand-in");
    }
    public void runManually() {
        throw new UnsupportedOperationException("ReportBatchJob.runManually: not available in this stand-in");
    }
    public void setFolder(com.ralnoro.metadata.remote.Tree a0) {
        throw new UnsupportedOperationException("ReportBatchJob.setFolder: not available in this stand-in");
    }
    public void setPromptSet(String a0) {
        throw new UnsupportedOperationException("ReportBatchJob.setPromptSet: not available in this stand-in");
    }
    public void setPublishChannelAgeInDays(int a0) {
        throw new UnsupportedOperationException("ReportBatchJob.setPublishChannelAgeInDays: not available in this stand-in");
    }
    public void setPublishChannels(String[] a0) {
        throw new UnsupportedOperationException("ReportBatchJob.setPublishChannels: not available in this stand-in");
    }
}
