// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.MetaUtilities: reads the
// scheduled flows of a repository. Here the flows are the files scheduling/<id>.Flow (Name=...,
// Server=..., HiddenArgs=...) of the in-process server (services.local.LocalPlatform).
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.scheduler.local.FlowStore;
import com.ralnoro.scheduler.model.FlowInfo;
import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class MetaUtilities {
    /** s with every occurrence of from replaced by to. */
    public static String replaceString(String s, String from, String to) {
        return s.replace(from, to);
    }

    public static Collection<FlowInfo> getFlowsFromRepository(FilterSelector filter, MdObjectStore store, String reposId, boolean refresh)
            throws MdException, RemoteException {
        List<FlowInfo> rval = new ArrayList<FlowInfo>();
        File[] files = flowDir(store).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().endsWith(".Flow")) {
                    Properties p = BatchJob.load(f);
                    if (filter.accept(p)) {
                        String id = f.getName().substring(0, f.getName().length() - ".Flow".length());
                        rval.add(new FlowInfo(id, p.getProperty("Name", id)));
                    }
                }
            }
        }
        return rval;
    }

    static File flowDir(MdObjectStore store) {
        LocalPlatform platform = store.getPlatform();
        return new File(platform.getRoot(), "scheduling");
    }

    private static String _defaultFolder;

    /** Deletes the flows marked for deletion (transform role SCHEDULER_FLOW_DELETE). */
    public static void DestroyJFJobsMarkedForDeletion(com.ralnoro.scheduler.model.SchedulerServerInfo info, String user, String password,
            MdObjectStore store, String reposId) {
        for (String id : FlowStore.ids()) {
            if (MetadataObject.DELETE_ROLE.equals(FlowStore.load(id).getProperty("TransformRole"))) {
                com.ralnoro.scheduler.api.servers.ip.IPScheduler.undeploy(id);
                FlowStore.delete(id);
            }
        }
    }

    /** The batch servers (the server and type codes are the caller's; all batch servers are given). */
    public static List getBatchServers(int serverType, int jobType, MdObjectStore store, String reposId) {
        return FlowStore.servers("batch");
    }

    /** The scheduling servers: 105 the in-process ones, 101 the process managers, 100 any. */
    public static List getSchedulerServers(int selection, MdObjectStore store, String reposId) {
        switch (selection) {
            case 105:
                return FlowStore.servers("inprocess");
            case 101:
                return FlowStore.servers("processmanager");
            default:
                return FlowStore.servers("inprocess", "processmanager");
        }
    }

    /** The folder new flows are kept in by default (the report application's scheduling folder). */
    public static void setOMRDefaultFolder(String folder) {
        _defaultFolder = folder;
    }
}
