// Stand-in for the maker's platform class com.ralnoro.report.services.WRSBatchJob: a scheduled job
// of the report application (a report or folder to run, or a distribution), with the flow it is
// deployed in. Here each job is a flow of the in-process platform's Scheduling folder
// (scheduler.local.FlowStore): Owner, Kind (batch or burst), Item (the entity key of what it
// runs), Command (its command line), Recurrence/Hours/Minutes or RunNow (its trigger), PromptSet,
// Channels, ChannelAge, Server, BatchServer, HiddenArgs (the scheduling credentials).
package com.ralnoro.report.services;

import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.local.FlowStore;
import com.ralnoro.scheduler.model.AbstractRecurrence;

import java.util.List;
import java.util.Properties;

public class WRSBatchJob {
    protected String _id;
    protected Properties _p = new Properties();

    /** Reads the job of the flow id again. */
    protected void read(String id) {
        _id = id;
        _p = FlowStore.load(id);
    }

    /** Writes the job, its command line made from its values (a job not yet created keeps them). */
    protected int write() {
        if (_id == null) {
            return 0;
        }
        _p.setProperty("Id", _id);
        _p.setProperty("Command", FlowStore.command(_p));
        FlowStore.save(_id, _p);
        return 0;
    }

    /** The user the flow's job runs for. */
    public static String findTargetUserName(com.ralnoro.metadata.remote.MdObjectStore store, String reposId, Object flowId) {
        return FlowStore.load(String.valueOf(flowId)).getProperty("Owner");
    }

    public String getCommandLineArgs() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return _p.getProperty("Command", "");
    }

    public DeployedFlow getFlow() {
        return new DeployedFlow(_id, _p);
    }

    public Object getHiddenCommandLineArgs() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return _p.getProperty("HiddenArgs", "");
    }

    /** The last run, or null. */
    public FlowHistory getJobHistory() throws com.ralnoro.scheduler.model.SchedulerException, java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException {
        List<FlowHistory> runs = getJobHistoryList();
        return runs.isEmpty() ? null : runs.get(runs.size() - 1);
    }

    public List<FlowHistory> getJobHistoryList() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return com.ralnoro.scheduler.api.oma.BatchJob.getJobHistoryList(java.util.Collections.singletonList(this), null, null, null, 0);
    }

    public Object getJobName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return _p.getProperty("Name", _id);
    }

    public String getOMRUserName() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return _p.getProperty("Owner");
    }

    public String getReportEntityKey() {
        return _p.getProperty("Item");
    }

    /** The trigger, or null for a job that runs now (or has none). */
    public TimeEvent getTimeEvent() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        if (Boolean.parseBoolean(_p.getProperty("RunNow")) || _p.getProperty("Recurrence") == null) {
            return null;
        }
        return new TimeEvent(AbstractRecurrence.parse(_p.getProperty("Recurrence")), _p.getProperty("Hours"),
                _p.getProperty("Minutes"), _p.getProperty("Duration"), _p.getProperty("Server"));
    }

    /** Whether scheduling credentials were set on the job. */
    public boolean isAuthenticated() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return !_p.getProperty("HiddenArgs", "").isEmpty();
    }

    /** 1 when the job has a trigger or runs now, 0 when it runs manually only. */
    public int isScheduled() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return Boolean.parseBoolean(_p.getProperty("RunNow")) || _p.getProperty("Recurrence") != null ? 1 : 0;
    }

    public Object isValid() throws java.rmi.RemoteException, com.ralnoro.scheduler.model.SchedulerException, com.ralnoro.metadata.remote.MdException {
        return Boolean.valueOf(FlowStore.exists(_id));
    }

    @Override
    public String toString() {
        return _id + " " + _p.getProperty("Name", "") + " [" + _p.getProperty("Command", "") + "]";
    }
}
