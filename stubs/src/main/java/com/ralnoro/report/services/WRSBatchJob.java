// Stand-in for the maker's platform class com.ralnoro.report.services.WRSBatchJob: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services;

public class WRSBatchJob {
    public static String findTargetUserName(com.ralnoro.metadata.remote.MdObjectStore a0, String a1, Object a2) {
        throw new UnsupportedOperationException("WRSBatchJob.findTargetUserName: not available in this stand-in");
    }
    public String getCommandLineArgs() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getCommandLineArgs: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.DeployedFlow getFlow() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException {
        throw new UnsupportedOperationException("WRSBatchJob.getFlow: not available in this stand-in");
    }
    public Object getHiddenCommandLineArgs() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getHiddenCommandLineArgs: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.servers.FlowHistory getJobHistory() throws com.ralnoro.scheduler.model.SchedulerException, java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getJobHistory: not available in this stand-in");
    }
    public java.util.List<com.ralnoro.scheduler.api.servers.FlowHistory> getJobHistoryList() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getJobHistoryList: not available in this stand-in");
    }
    public Object getJobName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getJobName: not available in this stand-in");
    }
    public String getOMRUserName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getOMRUserName: not available in this stand-in");
    }
    public String getReportEntityKey() {
        throw new UnsupportedOperationException("WRSBatchJob.getReportEntityKey: not available in this stand-in");
    }
    public com.ralnoro.scheduler.api.oma.TimeEvent getTimeEvent() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.getTimeEvent: not available in this stand-in");
    }
    public boolean isAuthenticated() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.isAuthenticated: not available in this stand-in");
    }
    public int isScheduled() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.isScheduled: not available in this stand-in");
    }
    public Object isValid() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        throw new UnsupportedOperationException("WRSBatchJob.isValid: not available in this stand-in");
    }
}
