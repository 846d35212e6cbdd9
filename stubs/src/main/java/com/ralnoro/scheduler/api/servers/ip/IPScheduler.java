// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.IPScheduler: the
// in-process scheduler. It deploys the flows of its server kept in the Scheduling folder
// (scheduler.local.FlowStore), one java.util.Timer a flow set to the flow's next run (now for a
// run-now flow that has not run; else the next of its recurrence's days at its hours and minutes),
// and at that time hands the flow's job to the execution provider, then sets the next run.
package com.ralnoro.scheduler.api.servers.ip;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase;
import com.ralnoro.scheduler.api.servers.ip.engine.Job;
import com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow;
import com.ralnoro.scheduler.api.servers.ip.engine.UserInfo;
import com.ralnoro.scheduler.local.FlowStore;
import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.InvalidRecurrenceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class IPScheduler {
    private static IPScheduler _current;

    private final Map<String, Timer> _timers = new HashMap<String, Timer>();
    private InProcessExecutionProviderBase _provider;
    private String _server;

    /** The started scheduler of this process, or null. */
    public static synchronized IPScheduler current() {
        return _current;
    }

    public void initializeScheduler(ServerComponent server, Object provider, Object clientLog, Object callback) {
        synchronized (IPScheduler.class) {
            _current = this;
        }
        redeployAllFlows(server, provider);
        ((SchedulerInitializationCallback) callback).schedulerInitializationCompleted();
    }

    public synchronized void redeployAllFlows(ServerComponent server, Object provider) {
        _provider = (InProcessExecutionProviderBase) provider;
        try {
            _server = server.getName();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        for (String id : FlowStore.ids()) {
            deployFlow(id);
        }
    }

    /** Deploys the flow again to the started scheduler (after a change to it). */
    public static void deploy(String flowId) {
        IPScheduler s = current();
        if (s != null) {
            s.deployFlow(flowId);
        }
    }

    /** Stops the flow's timer in the started scheduler; with remove, its history goes too. */
    public static void undeploy(String flowId) {
        IPScheduler s = current();
        if (s != null) {
            s.stop(flowId);
        }
    }

    public static void remove(String flowId) {
        IPScheduler s = current();
        if (s != null) {
            s.stop(flowId);
            synchronized (s) {
                if (s._provider != null && FlowStore.exists(flowId)) {
                    s._provider.flowRemoved(flowOf(flowId, FlowStore.load(flowId)));
                }
            }
        }
    }

    private synchronized void stop(String flowId) {
        Timer t = _timers.remove(flowId);
        if (t != null) {
            t.cancel();
        }
    }

    synchronized void deployFlow(final String id) {
        stop(id);
        Properties p = FlowStore.load(id);
        if (_provider == null || !p.getProperty("Server", "").equals(_server)
                || "SCHEDULER_FLOW_DELETE".equals(p.getProperty("TransformRole"))) {
            return;
        }
        Date when = nextRun(p, new Date());
        if (when == null) {
            return;
        }
        Timer t = new Timer("IPScheduler flow " + id, true);
        t.schedule(new TimerTask() {
            public void run() {
                runFlow(id);
            }
        }, when);
        _timers.put(id, t);
    }

    private void runFlow(String id) {
        if (!FlowStore.exists(id)) {
            return;
        }
        Properties p = FlowStore.load(id);
        boolean runNow = Boolean.parseBoolean(p.getProperty("RunNow"));
        if (runNow) {
            p.setProperty("RanAt", String.valueOf(System.currentTimeMillis()));
            FlowStore.save(id, p);
        }
        TopLevelFlow flow = flowOf(id, p);
        ExecutionCallback cb = new ExecutionCallback(_provider, flow);
        if (!_provider.executeJob((Job) flow.getSubItems().get(0), cb, new UserInfo(p.getProperty("Owner")))) {
            cb.markExited(-1);
        }
        if (!runNow) {
            deployFlow(id);
        }
    }

    static TopLevelFlow flowOf(String id, Properties p) {
        return new TopLevelFlow(id, p.getProperty("Name", id), new Job(p.getProperty("Command", "")));
    }

    /** The runs of the flow, oldest first. */
    public synchronized List<FlowHistory> getHistory(String flowId) {
        List<FlowHistory> rval = new ArrayList<FlowHistory>();
        if (_provider == null || !FlowStore.exists(flowId)) {
            return rval;
        }
        Map<String, Object> params = Collections.<String, Object>singletonMap("flow", flowOf(flowId, FlowStore.load(flowId)));
        for (Object o : _provider.getFlowHistory(params, null)) {
            rval.add(((com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory) o).toServerHistory());
        }
        return rval;
    }

    /**
     * The flow's next run after now: now for a run-now flow that has not run; else the first of its
     * recurrence's days (within five years) at one of its hours (a comma list) and its minutes that
     * is after now (the hours taken within the day in the recurrence's zone); null when there is none.
     */
    public static Date nextRun(Properties p, Date now) {
        if (Boolean.parseBoolean(p.getProperty("RunNow"))) {
            return p.getProperty("RanAt") == null ? now : null;
        }
        IRecurrenceInfo r = AbstractRecurrence.parse(p.getProperty("Recurrence"));
        if (r == null) {
            return null;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(now);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.YEAR, 5);
        List<Integer> hours = new ArrayList<Integer>();
        for (String h : p.getProperty("Hours", "0").split(",")) {
            hours.add(Integer.parseInt(h.trim()));
        }
        Collections.sort(hours);
        int minutes = Integer.parseInt(p.getProperty("Minutes", "0").trim());
        try {
            for (Calendar day : r.getNextDates(from, to, 2)) {
                // the day is the recurrence's (in its own zone, the user's); the hours are the server's:
                // the first of them within that day that is after now
                Calendar start = (Calendar) day.clone();
                start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 0, 0);
                start.set(Calendar.MILLISECOND, 0);
                Date first = null;
                for (int h : hours) {
                    Calendar at = Calendar.getInstance();
                    at.setTime(start.getTime());
                    at.set(Calendar.HOUR_OF_DAY, h);
                    at.set(Calendar.MINUTE, minutes);
                    at.set(Calendar.SECOND, 0);
                    at.set(Calendar.MILLISECOND, 0);
                    if (at.before(start)) {
                        at.add(Calendar.DATE, 1);
                    }
                    if (at.getTime().after(now) && (first == null || at.getTime().before(first))) {
                        first = at.getTime();
                    }
                }
                if (first != null) {
                    return first;
                }
            }
        } catch (InvalidRecurrenceException e) {
            return null;
        }
        return null;
    }
}
