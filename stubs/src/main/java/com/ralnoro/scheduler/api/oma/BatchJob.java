// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.BatchJob: the batch job of
// a flow, with its hidden command-line arguments (e.g. "-username DOMAIN\\user -password x").
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Properties;

public class BatchJob {
    private final File _file;
    private final Properties _flow;
    private final MdObjectStore _store;

    public BatchJob(String flowId, MdObjectStore store, String reposId) throws MdException, RemoteException {
        _store = store;
        _file = new File(MetaUtilities.flowDir(store), flowId + ".Flow");
        if (!_file.isFile()) {
            throw new MdException("No flow " + flowId);
        }
        _flow = load(_file);
    }

    static Properties load(File f) throws MdException {
        try {
            return LocalPlatform.load(f);
        } catch (ServiceException e) {
            throw new MdException("Cannot read " + f, e);
        }
    }

    public String getHiddenCommandLineArgs() {
        return _flow.getProperty("HiddenArgs", "");
    }

    /** Changed in the store; written by its updatedMetadataAll. */
    public void setHiddenCommandLineArgs(String args) {
        _flow.setProperty("HiddenArgs", args);
        _store.changed(_file, _flow);
    }

    /** The value after the named argument, or null when the argument is not there. */
    public String getHiddenArgValue(String name) {
        String[] words = getHiddenCommandLineArgs().trim().split("\\s+");
        for (int i = 0; i + 1 < words.length; i++) {
            if (words[i].equals(name)) {
                return words[i + 1];
            }
        }
        return null;
    }

    /**
     * The run history of the jobs' flows, oldest first, from the running in-process scheduler (none
     * when it does not run); at most max runs a flow (0: all).
     */
    public static java.util.List getJobHistoryList(java.util.List jobs, com.ralnoro.metadata.remote.ServerComponent server,
            String user, String password, int max) {
        java.util.List<com.ralnoro.scheduler.api.servers.FlowHistory> rval = new java.util.ArrayList<com.ralnoro.scheduler.api.servers.FlowHistory>();
        com.ralnoro.scheduler.api.servers.ip.IPScheduler scheduler = com.ralnoro.scheduler.api.servers.ip.IPScheduler.current();
        if (scheduler == null) {
            return rval;
        }
        for (Object o : jobs) {
            String id = ((com.ralnoro.report.services.WRSBatchJob) o).getFlow().getId();
            java.util.List<com.ralnoro.scheduler.api.servers.FlowHistory> runs = scheduler.getHistory(id);
            rval.addAll(max > 0 && runs.size() > max ? runs.subList(runs.size() - max, runs.size()) : runs);
        }
        return rval;
    }

    /** Reads the job's flow again from the store: the flows are read afresh on every lookup here. */
    public static void refreshJob(com.ralnoro.metadata.remote.Transformation transformation) {
    }
}
