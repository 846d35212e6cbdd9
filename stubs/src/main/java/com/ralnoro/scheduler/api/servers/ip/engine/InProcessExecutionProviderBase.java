// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase:
// the base of what runs the in-process scheduler's jobs (IPScheduler hands it each job when its
// time comes). It keeps each flow's run history in the store its subclass reads and writes (one
// store a flow's user, lines of FlowHistory), at most getMaxHistoriesPerFlow runs a flow.
package com.ralnoro.scheduler.api.servers.ip.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class InProcessExecutionProviderBase {
    /** The cluster support of a clustering server (null otherwise). */
    protected Object mClusterSupport;
    private final Object _clientLog;

    public InProcessExecutionProviderBase(Object clientLog, Object clusterSupport) {
        _clientLog = clientLog;
        mClusterSupport = clusterSupport;
    }

    /** Runs the job; the callback is told when it ends. False when the job is not taken. */
    public abstract boolean executeJob(Job job, ExecutionCallback cb, UserInfo user);

    protected abstract Reader getFlowHistoryReader(TopLevelFlow flow);

    protected abstract Writer getFlowHistoryWriter(TopLevelFlow flow);

    protected abstract int getMaxHistoriesPerFlow();

    public void addFlowHistoryItem(TopLevelFlow flow, FlowHistory history) {
        List<String> lines = read(flow);
        lines.add(history.toLine());
        int ofFlow = 0;
        for (String l : lines) {
            ofFlow += l.startsWith(flow.getId() + "\t") ? 1 : 0;
        }
        for (Iterator<String> it = lines.iterator(); it.hasNext() && ofFlow > Math.max(1, getMaxHistoriesPerFlow());) {
            if (it.next().startsWith(flow.getId() + "\t")) {
                it.remove();
                ofFlow--;
            }
        }
        write(flow, lines);
    }

    public Object getClientLog() {
        return _clientLog;
    }

    /** The runs of the flow params.get("flow") (a TopLevelFlow), oldest first. */
    public List getFlowHistory(Map params, UserInfo user) {
        TopLevelFlow flow = (TopLevelFlow) params.get("flow");
        List<FlowHistory> rval = new ArrayList<FlowHistory>();
        for (String l : read(flow)) {
            if (l.startsWith(flow.getId() + "\t")) {
                rval.add(FlowHistory.parse(l));
            }
        }
        return rval;
    }

    public boolean isClusteringServer() {
        return mClusterSupport != null;
    }

    /** A server that is not in a cluster is its own master. */
    public boolean isMaster() {
        return mClusterSupport == null
                || ((com.ralnoro.scheduler.api.servers.ip.engine.jgroups.JGroupsClusterSupport) mClusterSupport).isMasterServer();
    }

    /** The scheduler's word that the flow was deleted: its history goes. */
    public void flowRemoved(TopLevelFlow flow) {
        removeFlowHistoryRecords(flow);
    }

    protected void removeFlowHistoryRecords(TopLevelFlow flow) {
        List<String> lines = read(flow);
        lines.removeIf(l -> l.startsWith(flow.getId() + "\t"));
        write(flow, lines);
    }

    private List<String> read(TopLevelFlow flow) {
        List<String> lines = new ArrayList<String>();
        Reader r = getFlowHistoryReader(flow);
        if (r != null) {
            try (BufferedReader in = new BufferedReader(r)) {
                for (String l = in.readLine(); l != null; l = in.readLine()) {
                    if (!l.isEmpty()) {
                        lines.add(l);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the history of " + flow, e);
            }
        }
        return lines;
    }

    private void write(TopLevelFlow flow, List<String> lines) {
        Writer w = getFlowHistoryWriter(flow);
        if (w != null) {
            try (Writer out = w) {
                for (String l : lines) {
                    out.write(l + "\n");
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write the history of " + flow, e);
            }
        }
    }
}
