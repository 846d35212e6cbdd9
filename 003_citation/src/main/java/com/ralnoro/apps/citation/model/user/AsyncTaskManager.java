/*
 * Runs per-session asynchronous work in a shared thread pool behind a throttle, and lets a
 * session's logoff wait until that work is done. executeAsynchronously records each task in a
 * per-session holder and then submits a Taxi wrapper to the pool. The Taxi registers with the
 * throttle, runs the work, and then removes the task from its holder. When a holder empties it is
 * dropped from the map. If initiateDeferredLogout had marked it logout-pending, the Taxi then logs
 * the session off. Holder lookups, task removal and pending-flag changes are done while holding
 * the map's own monitor.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.Throttle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Manager for methods run asynchronously in a ThreadPool
 * 
 */

public class AsyncTaskManager
{

    /**
     * Soft task limit and delay in seconds, read from properties with defaults 5 and 120; both are
     * only passed to the Throttle constructor.
     */
    private static final int THROTTLE_SOFT_LIMIT = PropertyHelper.getPropertyAsInt("wrs.util.asyncTaskManager.maxTasks", 5);
    private static final int THROTTLE_SOFT_DELAY = PropertyHelper.getPropertyAsInt("wrs.util.asyncTaskManager.throttleDelaySec", 120);

    private static final AsyncTaskManager _instance = new AsyncTaskManager();

    /**
     * Maps each SessionScopeManager to its SessionHolder. An entry exists from a session's first
     * submitted task until a Taxi finds its task set empty, so presence alone means outstanding
     * work.
     */
    private Map _sessionsWithTasks = Collections.synchronizedMap(new HashMap());

    private Throttle _throttle = new Throttle(THROTTLE_SOFT_LIMIT, "AsyncTaskManager", THROTTLE_SOFT_DELAY);
    private Log _sessionlessLog = SessionScopeManager.getLogWOSession(this);

    public static AsyncTaskManager instance()
    {
        return _instance;
    }

    private AsyncTaskManager()
    {
    }



    public void executeAsynchronously(SessionScopeManager ssm, CancellableRunnable work)
    {
        synchronized (ssm.getLocks().getLogoffLock())
        {
            synchronized (_sessionsWithTasks)
            {
                SessionHolder holder = getOrCreateHolder(ssm);
    
                // The task is recorded before the Taxi is submitted, so the Taxi's completion step
                // always finds it in the set.
                holder.newTask(work);
            }
    
            /* wrap the work so it runs throttled in the thread pool */
            Taxi eCab = new Taxi(ssm, work);
            eCab.executeAsynchronously();
        }

    }

    public void cancelAllOutstandingTasks()
    {
        synchronized (_sessionsWithTasks)
        {

            // Iterating a synchronizedMap view requires holding the map's monitor, which the
            // enclosing block provides.
            Iterator iter = _sessionsWithTasks.values().iterator();
            while (iter.hasNext())
            {
                SessionHolder holder = (SessionHolder) iter.next();

                holder.cancelAllOutstandingTasks();

            }
        }
    }

    /**
     * Indicates whether there are any active tasks from any user
     *
     */
    public boolean hasActiveTasks()
    {
        // Entries are removed only when a session's last task finishes, so any entry means some
        // session still has work.
        return !_sessionsWithTasks.isEmpty();
    }


    /**
     * Indicates whether initiated logoff *deferred* to await async tasks.
     */
    boolean initiateDeferredLogout(SessionScopeManager ssm)
    {
        // False means the caller may log off now: there is no holder, no active task, or a
        // RuntimeException occurred.
        boolean rval = false;

        SessionHolder holder = getHolderOrNull(ssm);

        if (holder == null)
        {
            return rval;
        }

        try
        {
            synchronized (_sessionsWithTasks)
            {
                // Re-checked under the monitor because a Taxi may have emptied and removed the
                // holder after the unsynchronized lookup; then logoff is not deferred.
                if (holder.hasActiveTasks())
                {
                    holder.setLogoutPending(true);
                    rval = true;
                }
            }
        }
        catch (RuntimeException e)
        {
            /* ignored, logoff is then not deferred */
        }
        return rval;
    }


    /**
     * Callers must hold the _sessionsWithTasks monitor, since the get followed by put is not
     * atomic on its own.
     */
    private SessionHolder getOrCreateHolder(SessionScopeManager ssm)
    {
        SessionHolder rval = (SessionHolder) _sessionsWithTasks.get(ssm);

        if (rval == null)
        {
            rval = new SessionHolder(ssm);
            _sessionsWithTasks.put(ssm, rval);
        }

        return rval;
    }

    private SessionHolder getHolderOrNull(SessionScopeManager ssm)
    {
        return (SessionHolder) _sessionsWithTasks.get(ssm);
    }

    private Log getLog(SessionScopeManager ssm)
    {
        // Falls back to the session-less log when the session is not logged on.
        return ssm.isLoggedOn() ? ssm.getLog(this) : _sessionlessLog;
    }

    /**
     * Indicates whether *this* session has active asynchronous tasks.
     */
    boolean hasOutstandingAsyncTasks(SessionScopeManager ssm)
    {
        return _sessionsWithTasks.get(ssm) != null;
    }

   /**
    * Runs a task in the thread pool under the throttle, then performs a
    * pending logoff once the session's last task has completed.
    */
    private class Taxi implements Runnable {

        private SessionScopeManager _session;
        private CancellableRunnable _work;

        private Taxi(SessionScopeManager ssm, CancellableRunnable work)
        {
            _session = ssm;
            _work = work;
        }

        void executeAsynchronously()
        {
            ThreadPool.instance().executeAsynchronously(this);
        }


        public void run()
        {
            long startTime = now();
            long haveThrottleTime;

            try
            {
                _throttle.register();
                haveThrottleTime = now();

                _work.run();
            }
            finally
            {
                // Runs in finally, so a task that throws still deregisters from the throttle and
                // is removed from its holder.
                _throttle.deregister();

                SessionHolder holder;
                // check if ready to fully log off too.
                synchronized (_sessionsWithTasks)
                {
                    // Removal and the emptiness check share one monitor block, so a task added
                    // concurrently either keeps this holder alive or lands in a fresh holder after
                    // removal.
                    holder = getOrCreateHolder(_session);
        
                    holder.taskComplete(_work);
                    if (holder.hasActiveTasks())
                    {
                        // a new task showed up early
                        holder = null;
                    }
                    else 
                    {
                        if (!holder.isLogoutPending())
                        {
                            holder = null;
                        }
                        // The entry is dropped whenever the set empties. The holder stays non-null
                        // only if a logout was pending, and logoff runs outside the monitor.
                        _sessionsWithTasks.remove(_session);
                    }
                }
                if (holder != null)
                {
                    _session.logoff();
                }
            }

            Log log = getLog(_session);

            // For example, if register() returns 7500 ms after start, the INFO message reports 7
            // sec, because of integer division.
            long throttleDelay = haveThrottleTime - startTime;

            /* If task was delayed for more than 5 sec, report delay information. */
            if (throttleDelay > 5000 && log.willLog(Log.INFO))
            {
                log.log(Log.INFO, "Async task was delayed (throttled) " + throttleDelay / 1000 + " sec before it could begin. [" + _work + "]");
            }

            /* Report execution time information. */

            if (log.willLog(Log.DEBUG))
            {
                long totalTime = now() - startTime;
                // Integer division truncates, so 1999 ms is shown as 1.
                totalTime /= 1000; // show as seconds
                throttleDelay /= 1000; // show as seconds
                StringBuffer buf = new StringBuffer("Async task total time(");
                buf.append(totalTime);
                buf.append("), throttleDelay(");
                buf.append(throttleDelay);
                buf.append("), task (");
                buf.append(_work);
                buf.append(").");
                String msg = buf.toString();
                log.log(Log.DEBUG, msg);
            }
            
        }

        private long now()
        {
            return System.currentTimeMillis();
        }
    }

    private static class SessionHolder {

        /**
         * Written by initiateDeferredLogout and read by Taxi.run, both while holding the
         * _sessionsWithTasks monitor.
         */
        private boolean _logoutPending;

        /**
         * Compared by the tasks' own equals/hashCode, so two equal tasks count as one and
         * completing either removes it.
         */
        private Set _tasks = Collections.synchronizedSet(new HashSet(4));  // tasks this session has running

        SessionHolder(SessionScopeManager ssm) {}

        void cancelAllOutstandingTasks()
        {
            // Iterating a synchronized set needs its monitor. Each cancel is caught separately so
            // that one failure does not skip the remaining tasks.
            synchronized (_tasks)
            {
                Iterator iter = _tasks.iterator();
                while (iter.hasNext())
                {
                    try
                    {
                        CancellableRunnable task = (CancellableRunnable) iter.next();
                        task.cancel();
                    }
                    catch (RuntimeException e) { /* not important why */ }
                }
            }
        }

        void newTask(CancellableRunnable work)
        {
            _tasks.add(work);
        }

        void taskComplete(CancellableRunnable work)
        {
            _tasks.remove(work);
        }

        int getNumTasks()
        {
            return _tasks.size();
        }

        boolean hasActiveTasks()
        {
            return !_tasks.isEmpty();
        }

        boolean isLogoutPending()
        {
            return _logoutPending;
        }

        void setLogoutPending(boolean pending)
        {
            _logoutPending = pending;
        }

    }

}
