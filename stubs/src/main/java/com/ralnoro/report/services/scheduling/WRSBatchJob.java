// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.WRSBatchJob: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services.scheduling;

public class WRSBatchJob extends com.ralnoro.report.services.WRSBatchJob {
    public int deleteJob() {
        throw new UnsupportedOperationException("WRSBatchJob.deleteJob: not available in this stand-in");
    }
    public static int findReportJobs(Object a0, boolean a1, java.util.List a2) {
        throw new UnsupportedOperationException("WRSBatchJob.findReportJobs: not available in this stand-in");
    }
    public static int findReportJobs(com.ralnoro.metadata.remote.Transformation a0, Object a1, Object a2, boolean a3, java.util.List a4) {
        throw new UnsupportedOperationException("WRSBatchJob.findReportJobs: not available in this stand-in");
    }
    public static int findReportJobs(com.ralnoro.report.repository.EntryInterface a0, Object a1, Object a2, boolean a3, java.util.List a4) {
        throw new UnsupportedOperationException("WRSBatchJob.findReportJobs: not available in this stand-in");
    }
    public String getCommandLineArgs() {
        throw new UnsupportedOperationException("WRSBatchJob.getCommandLineArgs: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.DeployedJob getDeployedJob() {
        throw new UnsupportedOperationException("WRSBatchJob.getDeployedJob: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.DeployedFlow getFlow() {
        throw new UnsupportedOperationException("WRSBatchJob.getFlow: not available in this stand-in");
    }
    public String getOMRUserName() {
        throw new UnsupportedOperationException("WRSBatchJob.getOMRUserName: not available in this stand-in");
    }
    public String getPromptSet() {
        throw new UnsupportedOperationException("WRSBatchJob.getPromptSet: not available in this stand-in");
    }
    public int getPublishChannelAgeInDays() {
        throw new UnsupportedOperationException("WRSBatchJob.getPublishChannelAgeInDays: not available in this stand-in");
    }
    public String[] getPublishChannels() {
        throw new UnsupportedOperationException("WRSBatchJob.getPublishChannels: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.TimeEvent getTimeEvent() {
        throw new UnsupportedOperationException("WRSBatchJob.getTimeEvent: not available in this stand-in");
    }
    public int getUserNameIfNotCurrentOwner(Object a0, java.util.List a1) {
        throw new UnsupportedOperationException("WRSBatchJob.getUserNameIfNotCurrentOwner: not available in this stand-in");
    }
    public boolean isAuthenticated() {
        throw new UnsupportedOperationException("WRSBatchJob.isAuthenticated: not available in this stand-in");
    }
    public boolean isBatch() {
        throw new UnsupportedOperationException("WRSBatchJob.isBatch: not available in this stand-in");
    }
    public boolean isBurst() {
        throw new UnsupportedOperationException("WRSBatchJob.isBurst: not available in this stand-in");
    }
    public int runNow() {
        throw new UnsupportedOperationException("WRSBatchJob.runNow: not available in this stand-in");
    }
    public int runRecurring() {
        throw new UnsupportedOperationException("WRSBatchJob.runRecurring: not available in this stand-in");
    }
    public static Object setAdminGroupName(String a0) {
        throw new UnsupportedOperationException("WRSBatchJob.setAdminGroupName: not available in this stand-in");
    }
    public int setSchedulerCredentials(String a0, String a1) {
        throw new UnsupportedOperationException("WRSBatchJob.setSchedulerCredentials: not available in this stand-in");
    }
    public int setSchedulerInfo(com.ralnoro.metadata.remote.ServerComponent a0, String a1, String a2) {
        throw new UnsupportedOperationException("WRSBatchJob.setSchedulerInfo: not available in this stand-in");
    }
    public int setTimeEvent(com.ralnoro.scheduler.model.IRecurrenceInfo a0, String a1, String a2, int a3) {
        throw new UnsupportedOperationException("WRSBatchJob.setTimeEvent: not available in this stand-in");
    }
}
