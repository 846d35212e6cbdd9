/*
 * Public callers go through considerRunningFinalizations, which hands a new Worker to the shared
 * thread pool, so the request returns without waiting. Each worker competes for one atomic flag on
 * the single instance. The winner requests a garbage collection first for URGENT requests, runs
 * pending finalizers, logs a Time and clears the flag, while a loser only logs that processing is
 * already under way. Memory statistics are gathered only when debug logging was enabled at the
 * moment the worker was built.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the java Finalizers asynchronously, unless a worker is already running.
 * For urgent requests a garbage collection is requested first.
 */
public class FinalizationInitiator {
    public enum Urgency {
        NORMAL, URGENT
    }
    /**
     * Shared by all workers: true while one worker is inside the finalization block, and reset in
     * a finally so an exception there cannot leave it set.
     */
    private AtomicBoolean _workerActive = new AtomicBoolean(false);
    private static final FinalizationInitiator _instance = new FinalizationInitiator();

    public static void considerRunningFinalizations(Urgency urgency) {
        _instance.initiate(urgency);
    }

    private FinalizationInitiator() {
    }

    private void initiate(Urgency urgency) {
        ThreadPool.instance().executeAsynchronously(new Worker(urgency));
    }
    
    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    private class Worker implements Runnable {
        private Urgency _urgency;
        private MemoryMXBean _memoryBean;
        /**
         * Runs on the calling thread. The memory bean is fetched only when debug logging is on; if
         * it stays null, both maybeLogMemory methods return at once and the pending count reads as
         * 0.
         */
        public Worker(Urgency urgency) {
            _urgency = urgency;
            if (getLog().willLog(Log.DEBUG)) {
                try {
                    _memoryBean = ManagementFactory.getMemoryMXBean();
                } catch (RuntimeException t) {
                    getLog().log(Log.WARN, t);
                }
            }
        }

        public void run() {
            // URGENT maps to WARN and NORMAL to INFO, so urgent runs are reported at the higher
            // level.
            int level = toLogLevel();

            // only the thread that sets the flag does the work
            final boolean isWinning = _workerActive.compareAndSet(false, true);
            Log log = getLog();
            // A request that arrives while another worker holds the flag does not wait or retry;
            // it is dropped after the log message.
            if (isWinning) {
                try { 
                    maybeLogMemory("before processing:");
                    String m = L10N.getDefaultL10N().getString("wrs.util.finalize.finalizerProcessing.txt");
                    Time time = new Time(m);

                    // Only urgent requests ask for a collection first, which can queue newly
                    // unreachable objects for finalization before runFinalization drains the
                    // queue.
                    if (_urgency.equals(Urgency.URGENT)) {
                        System.gc();
                        maybeLogMemory("After GC:");
                    }

                    // The count is taken before finalizers run so the number processed can be
                    // logged afterwards; without the debug bean it is 0, and that line is skipped.
                    int countPending = currentlyPendingFinalization();
                    System.runFinalization();
                    maybeLogMemory("after finalization:", countPending);

                    // Logs the Time created at the start under the localized processing message,
                    // at the level chosen from the urgency.
                    log.log(level, time);
                } finally {
                    _workerActive.set(false);
                }
            } else {
                if (log.willLog(level)) {
                    log.log(level,
                            L10N.getDefaultL10N().getString(
                                    "wrs.util.finalize.inProcess.txt"));
                }
            }
        }
        private int currentlyPendingFinalization() {
            int countPending = 0;
            if (_memoryBean != null) {
                countPending = _memoryBean.getObjectPendingFinalizationCount();
            }
            return countPending;
        }
        private void maybeLogMemory(String name) {
            maybeLogMemory(name, 0);
        }
        private void maybeLogMemory(String name, int beforeCount) {
            if (_memoryBean == null) {
                return;
            }
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("\n").append(name).append(" ");
                sb.append(toString(_memoryBean));
                // For example, 12 pending before and 3 pending now reports 9 processed; a before
                // count of 0 omits the line, which also happens when nothing was pending at the
                // start.
                if (beforeCount > 0) {
                    sb.append("\n\tFinalizers actually processed(");
                    sb.append(beforeCount-_memoryBean.getObjectPendingFinalizationCount());
                    sb.append(")");
                }
                getLog().log(Log.DEBUG, sb);
            } catch (RuntimeException t) {
                // A failure while reading the memory bean is logged as a warning with its label
                // instead of stopping the worker, so finalization still goes ahead.
                getLog().log(Log.WARN, name, t);
            }
        }

        private String toString(MemoryMXBean mbean) {
            int objectPendingFinalizationCount;
            MemoryUsage heapMemoryUsage;
            MemoryUsage nonHeapMemoryUsage;
            boolean isVerbose;

            StringBuilder sb = new StringBuilder();

            objectPendingFinalizationCount = mbean.getObjectPendingFinalizationCount();
            heapMemoryUsage = mbean.getHeapMemoryUsage();
            nonHeapMemoryUsage = mbean.getNonHeapMemoryUsage();
            isVerbose = mbean.isVerbose();

            sb.append("memory bean info [");
            sb.append("\n\tpendingFinalizationCount(")
                    .append(objectPendingFinalizationCount);
            sb.append("),\n\tHeapUsage(").append(heapMemoryUsage);
            sb.append("),\n\tNonHeapUsage(").append(nonHeapMemoryUsage);
            sb.append("),\n\tGC is verbose(").append(isVerbose);
            sb.append(")\n]");

            return sb.toString();
        }

        private int toLogLevel() {
            switch (_urgency) {
            case URGENT:
                return Log.WARN;
            default:
                return Log.INFO;
            }
        }
    } // Worker
}
