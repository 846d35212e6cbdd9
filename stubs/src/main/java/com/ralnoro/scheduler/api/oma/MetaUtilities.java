// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.MetaUtilities: reads the
// scheduled flows of a repository. Here the flows are the files scheduling/<id>.Flow (Name=...,
// Server=..., HiddenArgs=...) of the in-process server (services.local.LocalPlatform).
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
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

    public static void DestroyJFJobsMarkedForDeletion(com.ralnoro.scheduler.model.SchedulerServerInfo a0, String a1, String a2, com.ralnoro.metadata.remote.MdObjectStore a3, String a4) {
        throw new UnsupportedOperationException("MetaUtilities.DestroyJFJobsMarkedForDeletion: not available in this stand-in");
    }

    public static java.util.List getBatchServers(int a0, int a1, com.ralnoro.metadata.remote.MdObjectStore a2, String a3) {
        throw new UnsupportedOperationException("MetaUtilities.getBatchServers: not available in this stand-in");
    }

    public static java.util.List getSchedulerServers(int a0, com.ralnoro.metadata.remote.MdObjectStore a1, String a2) {
        throw new UnsupportedOperationException("MetaUtilities.getSchedulerServers: not available in this stand-in");
    }

    public static void setOMRDefaultFolder(String a0) {
        throw new UnsupportedOperationException("MetaUtilities.setOMRDefaultFolder: not available in this stand-in");
    }
}
