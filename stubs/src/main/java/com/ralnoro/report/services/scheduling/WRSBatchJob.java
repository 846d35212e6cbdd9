// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.WRSBatchJob: a job
// of the report application in the Scheduling folder (see com.ralnoro.report.services.WRSBatchJob),
// found by its owner or by what it runs, and the settings that deploy it to the in-process
// scheduler (scheduler.api.servers.ip.IPScheduler). Operations answer 0 on success.
package com.ralnoro.report.services.scheduling;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.servers.ip.IPScheduler;
import com.ralnoro.scheduler.local.FlowStore;
import com.ralnoro.scheduler.model.IRecurrenceInfo;

import java.util.List;

public class WRSBatchJob extends com.ralnoro.report.services.WRSBatchJob {
    /** The answer of getUserNameIfNotCurrentOwner for a job of another user. */
    static final int OTHER_OWNER = 1012;
    private static String _adminGroupName = "SASAdministrators";

    /** The job kept in the flow id, as a report job or a distribution job. */
    static WRSBatchJob of(String id) {
        WRSBatchJob job = "burst".equals(FlowStore.load(id).getProperty("Kind")) ? new BurstBatchJob() : new ReportBatchJob();
        job.read(id);
        return job;
    }

    public int deleteJob() {
        IPScheduler.remove(_id);
        FlowStore.delete(_id);
        return 0;
    }

    /** The jobs owned by the user (a user context, whose getName is the user's name). */
    public static int findReportJobs(Object userContext, boolean refresh, List jobs) {
        String user;
        try {
            user = ((com.ralnoro.services.user.UserContextInterface) userContext).getName();
        } catch (java.rmi.RemoteException e) {
            return 1;
        }
        for (String id : FlowStore.ids()) {
            if (user.equals(FlowStore.load(id).getProperty("Owner"))) {
                jobs.add(of(id));
            }
        }
        return 0;
    }

    /** The jobs of a distribution definition. */
    public static int findReportJobs(com.ralnoro.metadata.remote.Transformation burst, Object a1, Object a2, boolean refresh, List jobs) {
        return findByItem(((com.ralnoro.services.local.LocalEntity) burst).getObject().getEntityKey(), jobs);
    }

    /** The jobs that run the report or folder. */
    public static int findReportJobs(com.ralnoro.report.repository.EntryInterface entry, Object a1, Object a2, boolean refresh, List jobs) {
        return findByItem(((com.ralnoro.services.information.metadata.MetadataInterface) entry.getMetadataObject()).getEntityKey(), jobs);
    }

    private static int findByItem(String key, List jobs) {
        for (String id : FlowStore.ids()) {
            if (key.equals(FlowStore.load(id).getProperty("Item"))) {
                jobs.add(of(id));
            }
        }
        return 0;
    }

    public String getCommandLineArgs() {
        return _p.getProperty("Command", "");
    }

    public DeployedJob getDeployedJob() {
        return _p.getProperty("JobId") == null ? null : new DeployedJob(_id);
    }


    public String getOMRUserName() {
        return _p.getProperty("Owner");
    }

    public String getPromptSet() {
        return _p.getProperty("PromptSet", "");
    }

    public int getPublishChannelAgeInDays() {
        return Integer.parseInt(_p.getProperty("ChannelAge", "0"));
    }

    public String[] getPublishChannels() {
        String c = _p.getProperty("Channels", "");
        return c.isEmpty() ? new String[0] : c.split(",");
    }

    public com.ralnoro.scheduler.api.oma.TimeEvent getTimeEvent() {
        try {
            return super.getTimeEvent();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1012 with the owner's name added when the job is another user's; 0 when it is the user's. */
    public int getUserNameIfNotCurrentOwner(Object userContext, List names) {
        try {
            String me = ((com.ralnoro.services.user.UserContextInterface) userContext).getName();
            String owner = getOMRUserName();
            if (owner != null && !owner.equals(me)) {
                names.add(owner);
                return OTHER_OWNER;
            }
            return 0;
        } catch (java.rmi.RemoteException e) {
            return 1;
        }
    }

    public boolean isAuthenticated() {
        return !_p.getProperty("HiddenArgs", "").isEmpty();
    }

    public boolean isBatch() {
        return !isBurst();
    }

    public boolean isBurst() {
        return "burst".equals(_p.getProperty("Kind"));
    }

    /** Runs the job once, now (the in-process scheduler runs it when it is deployed). */
    public int runNow() {
        _p.setProperty("RunNow", "true");
        _p.remove("RanAt");
        _p.remove("Recurrence");
        write();
        IPScheduler.deploy(_id);
        return 0;
    }

    /** Runs the job at its time event's times. */
    public int runRecurring() {
        _p.setProperty("RunNow", "false");
        write();
        IPScheduler.deploy(_id);
        return 0;
    }

    public static Object setAdminGroupName(String name) {
        String old = _adminGroupName;
        _adminGroupName = name;
        return old;
    }

    public int setSchedulerCredentials(String user, String password) {
        _p.setProperty("HiddenArgs", "-username " + user + " -password " + password);
        return write();
    }

    public int setSchedulerInfo(ServerComponent scheduler, String user, String password) {
        try {
            _p.setProperty("Server", scheduler.getName());
        } catch (java.rmi.RemoteException e) {
            return 1;
        }
        return setSchedulerCredentials(user, password);
    }

    public int setTimeEvent(IRecurrenceInfo recurrence, String hours, String minutes, int durationMinutes) {
        if (recurrence == null) {
            return 1;
        }
        _p.setProperty("Recurrence", recurrence.toShortUniqueString());
        _p.setProperty("Hours", hours);
        _p.setProperty("Minutes", minutes);
        _p.setProperty("Duration", String.valueOf(durationMinutes));
        _p.remove("RunNow");
        return write();
    }

    /** Creates the job's flow: a new id, owned by the user, running the item. */
    int create(String kind, String item, String name, ServerComponent batchServer, Object userContext) {
        try {
            _id = FlowStore.newId();
            _p.setProperty("Kind", kind);
            _p.setProperty("Item", item);
            _p.setProperty("Owner", ((com.ralnoro.services.user.UserContextInterface) userContext).getName());
            _p.setProperty("Name", name + " (" + _id + ")");
            _p.setProperty("JobId", "J" + _id.substring(1));
            _p.setProperty("TransformRole", "SCHEDULER_FLOW");
            if (batchServer != null) {
                _p.setProperty("BatchServer", batchServer.getName());
            }
            return write();
        } catch (java.rmi.RemoteException e) {
            return 1;
        }
    }

    public void runManually() {
        manually();
    }

    /** The folder the job's metadata is kept in (the user's scheduling folder). */
    public void setFolder(com.ralnoro.metadata.remote.Tree folder) {
        set("Folder", folder == null ? null : folder.toString());
    }

    public void setPromptSet(String name) {
        set("PromptSet", name);
    }

    public void setPublishChannelAgeInDays(int days) {
        set("ChannelAge", String.valueOf(days));
    }

    /** Sets the job to run only when started by hand (no trigger) until it is set again. */
    void manually() {
        IPScheduler.undeploy(_id);
        _p.remove("Recurrence");
        _p.remove("RunNow");
        write();
    }

    void set(String key, String value) {
        if (value == null || value.isEmpty()) {
            _p.remove(key);
        } else {
            _p.setProperty(key, value);
        }
        write();
    }
}
