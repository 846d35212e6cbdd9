package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.CancellationEnforcer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

/**
 * This class is responsible for initiating and managing the cancellation of all Progress transactions for the
 * web application that are associated with this session.
 */
public class CancellationManager {
    /**
     * Both limits are clamped to the given ranges, so with the defaults a caller waits up to 20 *
     * 100 = 2000 ms for the query killer to finish. At the maxima it waits up to 100 * 1000 ms.
     */
    private static int _QUERY_CANCEL_RETRIES = PropertyHelper.getPropertyAsInt(//
            "wrs.cancallationManager.queryCancelRetries", //
            20, // default
            1, // min value
            100); // max value
    private static long _QUERY_CANCEL_SLEEPTIME_MSEC = PropertyHelper.getPropertyAsInt(//
            "wrs.cancallationManager.queryCancelSleeptimeMsec", //
            100, // default
            100, // min
            1000); // max

    /**
     * Session scope variables.
     */
    private SessionScopeManager _session;

    /**
     * The progress report of the transaction which should NOT be cancelled.
     */
    private ProgressReport _delayedCancellersProgressReport;

    /**
     * How long a delayed cancel waits, in msec, before it cancels the other transactions.
     */
    private long _msecToDelay;

    /**
     * Set while a delayed cancel is pending; clearing it aborts the delayed cancel.
     */
    private boolean _cancelPending;

    /**
     * DEBUG support for logging at higher logger level.
     */
    private boolean _verbose;

    /**
     * Values for the onlyOtherTransactions parameter of cancelAllTransactions.
     */
    private static final boolean ONLY_OTHER_TRANSACTIONS = true;
    private static final boolean ALL_TRANSACTIONS = false;

    /**
     * Construct a new instance.
     * 
     * @param sessionOrNull
     *            - if this is null, this class is a no-op
     */
    public CancellationManager(SessionScopeManager sessionOrNull) {
        this(sessionOrNull, true);
    }

    public CancellationManager(SessionScopeManager sessionOrNull, boolean verbose) {
        super();
        _session = sessionOrNull;
        _verbose = verbose;
    }

    /**
     * Waits on this manager's monitor until the delay expires or
     * abortTheDelayedCancelAllOtherTransactions clears _cancelPending. The loop rechecks both
     * conditions because wait can return early.
     */
    private class DelayedCanceller implements Runnable {
        @Override
        public void run() {
            synchronized (CancellationManager.this) {
                long expireTime = System.currentTimeMillis() + _msecToDelay;
                try {
                    while (_cancelPending && System.currentTimeMillis() < expireTime) {
                        CancellationManager.this.wait(_msecToDelay);
                    }
                } catch (InterruptedException e) {
                    // just continue on through to cancel
                }
            }
            // ALL_TRANSACTIONS still spares the caller, because cancelAllTransactions gives
            // _delayedCancellersProgressReport precedence over this flag.
            if (_cancelPending) {
                cancelAllTransactions(ALL_TRANSACTIONS, new QueryKiller());
            }
        }
    }

    /**
     * Cancel all other transactions for this session after the given delay, unless the delayed cancel is aborted
     * first. The transaction of the calling thread is not cancelled.
     */
    public void delayedCancelAllOtherTransactions(int secToDelay) {
        // A null session or a delay of zero or less does nothing, and no background task is
        // started.
        if (_session == null || secToDelay <= 0) {
            return;
        }
        Transactions transactions = (Transactions) _session.getProgressUpdateInterface();
        // The report is stored before the task starts, so the delayed cancel can skip it. It is
        // never cleared here, so later cancels through this instance also skip it.
        _delayedCancellersProgressReport = transactions.getProgressReportByThread();
        // The 1000L literal makes this multiplication long, e.g. 3 s becomes 3000 ms.
        _msecToDelay = 1000L * secToDelay;
        _cancelPending = true;
        // start the background task
        ThreadPool.instance().executeAsynchronously(new DelayedCanceller());
    }

    /**
     * This must be synchronized so notifyAll holds the monitor the DelayedCanceller waits on.
     */
    public synchronized void abortTheDelayedCancelAllOtherTransactions() {
        _cancelPending = false;
        notifyAll();
    }

    /**
     * Any RuntimeException is logged and reported as 0 transactions cancelled.
     */
    public int cancelAllOtherTransactionsAndKillQueries() {
        int rval = 0;
        try {
            rval = cancelAllTransactions(ONLY_OTHER_TRANSACTIONS, new QueryKiller());
        } catch (RuntimeException e) {
            _session.getLog(this).log(Log.WARN, e);
        }
        return rval;
    }

    public int cancelAllTransactionsAndKillQueries() {
        int rval = 0;
        try {
            rval = cancelAllTransactions(ALL_TRANSACTIONS, new QueryKiller());
        } catch (RuntimeException e) {
            _session.getLog(this).log(Log.WARN, e);
        }
        return rval;
    }

    /**
     * The started and completed flags are read from another thread, so they are only accessed
     * through the synchronized methods. The killer may run on a pool thread through
     * ThreadedCancel, or inline in cancelAllTransactions.
     */
    private class QueryKiller implements Runnable {
        private boolean _hasStarted = false;
        private boolean _hasCompleted = false;

        QueryKiller() {
        }

        @Override
        public void run() {
            // Marked as started before the kill begins, so cancelAllTransactions waits for it
            // instead of running it a second time.
            setHasStarted(true);
            try {
                _session.getLog(this).log(Log.INFO, "starting QueryKiller");
                ReportUtil.killAllQueriesForThisUser(_session, _session.getLog(this), _verbose);
            } catch (RuntimeException e) {
                _session.getLog(this).log(Log.WARN, e);
            }
            // Reached even after a RuntimeException, so waiters are not held for the full retry
            // time.
            setHasCompleted(true);
        }

        synchronized boolean hasStarted() {
            return _hasStarted;
        }

        synchronized boolean hasCompleted() {
            return _hasCompleted;
        }

        synchronized void setHasStarted(boolean started) {
            _hasStarted = started;
        }

        synchronized void setHasCompleted(boolean completed) {
            _hasCompleted = completed;
        }
    }

    /**
     * @param onlyOtherTransactions
     *            - should this call attempt to cancel only transactions other than this one for this session
     * @param optionalCancelOperation
     *            - this will be executed just before the cancellation process is fully enforced, thus giving this
     *            optional cancelOperation a few milliseconds to "have at it"
     */
    private int cancelAllTransactions(boolean onlyOtherTransactions, QueryKiller optionalCancelOperation) {
        if (_session == null) {
            return 0;
        }
        // The enforcer is initiated before any report is marked. initiate() reports whether
        // enforcement is needed afterwards.
        CancellationEnforcer cancellationEnforcer = new CancellationEnforcer(_session, CancellationEnforcer.LockEnum.RENDER);
        boolean needToEnforceCancellation = cancellationEnforcer.initiate();
        Transactions transactions = getTransactions();
        int rval;
        // A report recorded by a delayed cancel takes precedence over onlyOtherTransactions.
        if (_delayedCancellersProgressReport != null) {
            rval = transactions.cancelAllExcept(_delayedCancellersProgressReport, optionalCancelOperation);
        } else if (onlyOtherTransactions) {
            rval = transactions.cancelAllOtherTransactions(optionalCancelOperation);
        } else // all
        {
            rval = transactions.cancelAllTransactions(optionalCancelOperation);
        }
        if (needToEnforceCancellation) {
            // If the killer already started, poll for up to _QUERY_CANCEL_RETRIES *
            // _QUERY_CANCEL_SLEEPTIME_MSEC. If it never started, for example when no transactions
            // were pending, run it on this thread.
            if (optionalCancelOperation.hasStarted()) {
                if (!optionalCancelOperation.hasCompleted()) {
                    for (int k = 0; k < _QUERY_CANCEL_RETRIES; k++) {
                        try {
                            Thread.sleep(_QUERY_CANCEL_SLEEPTIME_MSEC);
                        } catch (InterruptedException e) {
                            // continue onward
                            Thread.currentThread().interrupt();
                        }
                        if (optionalCancelOperation.hasCompleted()) {
                            break;
                        }
                    }
                }
                if (!optionalCancelOperation.hasCompleted()) {
                    _session.getLog(this).log(Log.WARN, "QueryKiller is not completing in a timely fashion");
                }
            } else {
                Time timer = new Time("running query killer");
                optionalCancelOperation.run();
                _session.getLog(this).log(Log.INFO, timer);
            }
            // Enforced only after the killer has completed or the wait has run out.
            cancellationEnforcer.enforceCancellation();
        }
        return rval;
    }

    /**
     * Clear the cancel flag of all Progress transactions for this session.
     */
    public void clearAllCancels() {
        if (_session == null) {
            return;
        }
        Transactions transactions = getTransactions();
        transactions.clearAllCancels();

    }

    /**
     * Fetch the Progress transaction catalog associated with this session.
     * 
     * @return non-null
     * @see #_session
     */
    private Transactions getTransactions() {
        // The session's inquiry interface must be a Transactions; line 98 makes the same
        // assumption about the update interface.
        return (Transactions) _session.getProgressInquiryInterface();
    }
}
