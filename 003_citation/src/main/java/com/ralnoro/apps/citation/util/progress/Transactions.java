package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Transactions implements ProgressUpdateInterface, ProgressInquiryInterface {
    private static final boolean QUERY_CANCEL_FIRST = PropertyHelper.getPropertyAsBool(//
            "wrs.cancel.cancelQueryBeforeInterrupt", // name
            true); // default

    /**
     * If this is true, the cancel runs asynchronously on the thread pool; otherwise it runs on the calling thread.
     */
    static final boolean CANCEL_IN_SEPARATE_THREAD = PropertyHelper.getPropertyAsBool(//
            "wrs.cancelInSeparateThread", // name
            true); // default

    /**
     * Support for DEBUG logging output for the invocation of the cancel process.
     */
    public static final boolean VERBOSE_LOG_CANCELS = PropertyHelper.getPropertyAsBool(//
            "wrs.debug.cancelIsVerbose", // name
            false); // default
    /**
     * Verbose cancel logging is raised from 20000 to 40000.
     */
    public static final int VERBOSE_CANCEL_LOG_LEVEL = VERBOSE_LOG_CANCELS ? Log.ERROR : Log.INFO;
    public static final boolean CANCEL_IS_LOGGED = PropertyHelper.getPropertyAsBool(//
            "wrs.debug.cancelIsLogged", // name
            false); // default

    /**
     * The maximum number of terminated transactions which are kept so their progress can still be reported.
     * 
     * @see #getProgressReport
     */
    static final int _MAX_TERMINATED_TRANSACTIONS = //
    PropertyHelper.getPropertyAsInt("webreportstudio.progress.max_terminated_transactions", 5);

    /**
     * The maximum number of milliseconds to wait for a new progress transaction to show up
     * 
     * @see #getProgressReport
     */
    private static final long _NEW_TRANSACTION_TIMEOUT_MILLISECONDS = 1000L * PropertyHelper.getPropertyAsInt(
            "webreportstudio.progress.new_transaction_timeout_sec", 2);

    /**
     * Counter for the per-thread keys.
     * 
     * @see #_threadKey
     */
    static int _nextKeyNumber = 0;

    /**
     * Key of the current thread, used to look up its transaction in _transactionsByThread.
     */
    private ThreadLocal _threadKey = new ThreadKey();
    private SessionScopeManager _session;

    /**
     * Keep a bookkeeping of each transaction's ProgressReport by the thread that is running it.
     */
    private Map _transactionsByThread;
    /**
     * Same as above, but we need a way to look up a ProgressReport by an inquiryKey.
     * 
     * @see #_transactionsByThread
     */
    private Map _transactionsByInquiryKey;
    /**
     * Reports of recently ended transactions, by inquiryKey.
     * 
     * @see #getProgressReport
     * @see #_transactionsByInquiryKey
     */
    private Map _terminatedTransactions;
    /**
     * If is cancelling through the GUI (not 'query kill')
     * 
     * @see CancellationManager#cancelAllOtherTransactionsAndKillQueries
     */
    private boolean _isGUICancelInProgress;

    public Transactions(SessionScopeManager session) {
        super();
        _session = session;
        _transactionsByThread = java.util.Collections.synchronizedMap(new HashMap());
        _transactionsByInquiryKey = java.util.Collections.synchronizedMap(new HashMap());
        // This map is access-ordered, with capacity max + 1 and load factor 1.0, so it holds at
        // most _MAX_TERMINATED_TRANSACTIONS entries without rehashing. The least recently read
        // entry is evicted first.
        _terminatedTransactions = java.util.Collections.synchronizedMap(new TerminatedTransactionsMap(_MAX_TERMINATED_TRANSACTIONS + 1, 1.0f, true));
    }

    private Object getKeyByThread() {
        return _threadKey.get();
    }

    /**
     * @return - can be null
     */
    ProgressReport getProgressReportByThread() {
        return (ProgressReport) _transactionsByThread.get(getKeyByThread());
    }

    /**
     * @return - can be null
     */
    private ProgressReport getProgressReportByInquiryKey(String inquiryKey) {
        // Active transactions are searched before recently terminated ones.
        ProgressReport report = (ProgressReport) _transactionsByInquiryKey.get(inquiryKey);
        if (report == null) {
            report = (ProgressReport) _terminatedTransactions.get(inquiryKey);
        }
        return report;
    }

    @Override
    public synchronized void beginTransaction(String inquiryKey) {
        ProgressReport report = new ProgressReport();
        // One report is stored under both keys. The cancel and clear methods collect them into a
        // Set, so each report is handled once.
        _transactionsByThread.put(getKeyByThread(), report);
        _transactionsByInquiryKey.put(inquiryKey, report);
        // Wakes getProgressReport callers waiting for this inquiryKey to appear.
        this.notifyAll();
    }

    /**
     * As this transaction is ending, move the report for the thread being terminated to the terminatedTransactions
     * cache.
     */
    @Override
    public synchronized void endTransaction(String inquiryKey) {
        getLog().log(Log.INFO, "<==== End Transaction: ", inquiryKey);
        // The thread key is used here, so this must run on the thread that called
        // beginTransaction.
        _transactionsByThread.remove(getKeyByThread());
        Object removedReport = _transactionsByInquiryKey.remove(inquiryKey);
        if (removedReport != null) {
            // The report remains readable by inquiryKey after the transaction ends, until it is
            // evicted.
            _terminatedTransactions.put(inquiryKey, removedReport);
            try {
                ProgressReport report = (ProgressReport) removedReport;
                report.forceNotifications();
            } catch (RuntimeException e) {
                getLog().log(Log.INFO, "Ignoring UNEXPECTED exception in progress", e);
            }
        }
    }

    @Override
    public synchronized boolean isCancelled() {
        ProgressReport report = getProgressReportByThread();
        // A thread with no transaction is never cancelled.
        boolean rval = report == null ? false : report.isCancelled();
        if (rval) {
            getLog().log(Log.INFO, "**\n** >> CANCEL << has been noticed.");
            report.forceNotifications();
        }
        return rval;
    }

    /**
     * @see #_isGUICancelInProgress
     */
    @Override
    public boolean isGUICancelInProgress() {
        return _isGUICancelInProgress;
    }

    /**
     * @see #_isGUICancelInProgress
     */
    @Override
    public void setGUICancelInProgress(boolean inProgress) {
        _isGUICancelInProgress = inProgress;
    }

    /**
     * @see #isCancelled()
     */
    @Override
    public synchronized void throwIfCancelled() throws CancelledException {
        if (isCancelled()) {
            throw new CancelledException(new LogL10N("wrs.util.progress.cancelled.txt").toString() + getProgressReportByThread());
        }
    }

    /**
     * @param inquiryKey
     * @return a copy of the progress report for the inquiry key, or an empty report if none shows up within the
     *         timeout
     * @see #_terminatedTransactions
     */
    @Override
    public ProgressReport getProgressReport(String inquiryKey) {
        getLog().log(Log.DEBUG, "    getProgressReport: ", inquiryKey, "...");
        long now = timeNow();
        ProgressReport originalReport;
        originalReport = getProgressReportByInquiryKey(inquiryKey);
        // Fast path without the lock. The lookup is repeated under the lock so a beginTransaction
        // notifyAll cannot slip in between the check and the wait.
        if (originalReport == null) {
            // the transaction apparently has not started yet... maybe you have made this call too soon.
            // lets just briefly hang out until a maximum timeout, and see if a new transaction shows up here.
            final long delayEnd = now + _NEW_TRANSACTION_TIMEOUT_MILLISECONDS;
            synchronized (this) {
                originalReport = getProgressReportByInquiryKey(inquiryKey);
                // Each pass waits only for the time remaining, e.g. 2000 ms minus the time already
                // spent. An interrupt just leads to another lookup.
                while (originalReport == null && now < delayEnd) {
                    try {
                        this.wait(delayEnd - now);
                    } catch (InterruptedException e) {
                        // Continue on through
                    }
                    now = timeNow();
                    originalReport = getProgressReportByInquiryKey(inquiryKey);
                }
            }
        }
        // When nothing shows up in time, an empty report is returned rather than null.
        ProgressReport report = originalReport == null ? new ProgressReport() : originalReport;
        ProgressReport rval;
        // The copy is taken under the report's lock, so the caller gets a consistent snapshot
        // detached from the live report.
        synchronized (report) {
            rval = new ProgressReport(report);
        }
        getLog().log(Log.INFO, "...getProgressReport(", inquiryKey, ")-> ", rval);
        return rval;
    }

    private long timeNow() {
        return System.currentTimeMillis();
    }

    /**
     * @param optionalCancelOperation
     *            - see cancelAllExcept
     * @return the # of transactions that were marked for cancellation
     * @see #cancelAllExcept
     */
    int cancelAllTransactions(Runnable optionalCancelOperation) {
        int logLevel = Log.INFO;
        if (getLog().willLog(logLevel)) {
            // Counts only by-thread entries, which can differ from the number actually cancelled.
            getLog().log(logLevel, "CANCEL ALL initiated, cancelling (" + _transactionsByThread.size() + ") transactions.");
        }
        int rval = this.cancelAllExcept(null, optionalCancelOperation);
        return rval;
    }

    /**
     * @param optionalCancelOperation
     *            - see cancelAllExcept
     * @return the # of transactions that were marked for cancellation
     * @see #cancelAllExcept
     */
    int cancelAllOtherTransactions(Runnable optionalCancelOperation) {
        // If this thread has no transaction, the exception is null and every transaction is
        // cancelled.
        ProgressReport thisTransaction = getProgressReportByThread();
        int rval = this.cancelAllExcept(thisTransaction, optionalCancelOperation);
        return rval;
    }

    /**
     * @see #cancelAllExcept
     */
    public synchronized void clearAllCancels() {
        Set allReports = new HashSet();
        allReports.addAll(this._transactionsByThread.values());
        allReports.addAll(this._transactionsByInquiryKey.values());
        if (getLog().willLog(VERBOSE_CANCEL_LOG_LEVEL)) {
            getLog().log(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: *CLEAR* all cancels results in " + allReports.size() + " clears:", allReports);
            getLog().logShortStackTrace(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: CLEAR ", 5);
        }
        for (Iterator it = allReports.iterator(); it.hasNext();) {
            ProgressReport report = (ProgressReport) it.next();
            report.clearCancelTransaction();
        }
    }

    /**
     * Try to cancel all transactions
     * 
     * @param doNotCancelThisOne
     * @param optionalCancelOperation
     *            - some operation that is run together with marking the reports for cancellation.
     * @return the # of transactions that were marked for cancellation
     * @see CancellationManager#cancelAllTransactionsAndKillQueries
     */
    int cancelAllExcept(ProgressReport doNotCancelThisOne, Runnable optionalCancelOperation) {
        int rval = 0;
        Set pendingCancel = new HashSet();
        // The snapshot is taken under the lock, but the reports are marked outside it, so
        // cancelling never blocks beginTransaction or endTransaction.
        synchronized (this) {
            pendingCancel.addAll(_transactionsByThread.values());
            pendingCancel.addAll(_transactionsByInquiryKey.values());
            if (doNotCancelThisOne != null) {
                pendingCancel.remove(doNotCancelThisOne);
            }
        }
        if (getLog().willLog(VERBOSE_CANCEL_LOG_LEVEL)) {
            getLog().log(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: cancelAllExcept (", doNotCancelThisOne,
                    ") results in " + pendingCancel.size() + " cancels:", pendingCancel);
            getLog().logShortStackTrace(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: stack trace", 10);
        }
        // With nothing pending, the optional operation is not run here and 0 is returned.
        if (!pendingCancel.isEmpty()) {
            rval = pendingCancel.size();
            if (CANCEL_IN_SEPARATE_THREAD) {
                ThreadPool.instance().executeAsynchronously(new ThreadedCancel(pendingCancel, optionalCancelOperation));
            } else // in line
            {
                cancelTheseNow(pendingCancel, optionalCancelOperation);
            }
            try {
                // The short pause lets a pool thread start the optional operation, so the caller's
                // hasStarted() check usually sees it running.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // continue (not done yet)
            }
        }
        return rval;
    }

    private static final class TerminatedTransactionsMap extends LinkedHashMap {
        private static final long serialVersionUID = 42000l;

        private TerminatedTransactionsMap(int capacity, float factor, boolean order) {
            super(capacity, factor, order);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Evicts once the size exceeds the maximum, e.g. on the sixth put with the default of
            // 5.
            return size() > _MAX_TERMINATED_TRANSACTIONS;
        }
    }

    private static final class ThreadKey extends ThreadLocal {
        @Override
        public synchronized Object initialValue() {
            synchronized (ThreadKey.class) {
                return _nextKeyNumber++;
            }
        }
    }

    private static class ThreadedCancel implements Runnable {
        private Collection _reportsPendingCancel;
        private Runnable _optionalCancelOperation;

        /**
         * @see #CANCEL_IN_SEPARATE_THREAD
         */
        private ThreadedCancel(Collection reportsPendingCancel, Runnable optionalCancelOperation) {
            super();
            _reportsPendingCancel = reportsPendingCancel;
            _optionalCancelOperation = optionalCancelOperation;
        }

        @Override
        public void run() {
            cancelTheseNow(_reportsPendingCancel, _optionalCancelOperation);
        }
    }

    /**
     * @see #CANCEL_IN_SEPARATE_THREAD
     */
    private static void cancelTheseNow(Collection pendingCancel, Runnable optionalCancelOperation) {
        // Decides whether queries are killed before or after the reports are marked cancelled.
        if (QUERY_CANCEL_FIRST) {
            cancelTheseNow_optionalOperationIncludingQueryKiller(optionalCancelOperation);
            cancelTheseNow_pendingCancel(pendingCancel);
        } else {
            cancelTheseNow_pendingCancel(pendingCancel);
            cancelTheseNow_optionalOperationIncludingQueryKiller(optionalCancelOperation);
        }
    }

    private static void cancelTheseNow_pendingCancel(Collection pendingCancel) {
        for (Iterator it = pendingCancel.iterator(); it.hasNext();) {
            ProgressReport report = (ProgressReport) it.next();
            report.cancelTransaction();
        }
    }

    private static void cancelTheseNow_optionalOperationIncludingQueryKiller(Runnable optionalCancelOperation) {
        if (optionalCancelOperation != null) {
            optionalCancelOperation.run();
        }
    }

    /**
     * @return a log instance, not null
     */
    private Log getLog() {
        return (_session != null) ? _session.getLog(this) : SessionScopeManager.getLogWOSession(this);
    }

}
