/*
 * Fetches a rendered report's page content by running style and HTML data providers on a
 * background task and waiting for it under the model's report rendering lock, with a configurable
 * timeout. In batch mode, unless exporting, it first checks the batch report cache. On a miss it
 * serialises page creation on the cache entry's page-empty lock and marks the page sane when done.
 * During each fetch the HTML view configuration's cancellation points at the task's
 * AsyncCancellableHelper and is switched back to the cancellation agent afterwards. A failure is
 * recorded on a renderer state the session keeps for cleanup. A cancellation replaces the agent,
 * the renderer state and the providers, then cleans up the old state on an asynchronous task that
 * is not waited for.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.execution2.OLAPExecutionException;
import com.ralnoro.iquery.strategies.sas.oma.summaryrolap.MaxTuplesExceededException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.services.connection.platform.MissingIdentityException;
import com.ralnoro.util.ChainedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides the content for a page of a rendered report. The style and HTML data providers are run
 * in a cancellable asynchronous task; on cancellation the renderer state and data providers are
 * replaced and the old state is cleaned up in a separate recovery task.
 */

final class ContentProvider {
    /**
     * The property is in minutes and is turned into seconds with a floor of 60. With the default
     * of 65 the timeout is max(60, 3900) = 3900 seconds. A property of 0 or a negative value gives
     * max(60, 0 or less) = 60.
     */
    private static final int _renderingTimeoutInSeconds = Math.max(60,60 * PropertyHelper
            .getPropertyAsInt("wrs.model.report.contentProvider.maxMinutes", 65));

    /**
     * Holds the style provider followed by the HTML provider. initializeDataProviders assigns a
     * new list rather than clearing this one, so a task already holding the old list keeps
     * iterating it.
     */
    private List _dataProviders;

    private RenderedReportModel _model;

    private Log _log;

    private RendererState _rendererState;

    private RenderingStatus _status;

    private CancellationAgent _cancellationAgent;

    /**
     * True only while the current fetch found its page already in the batch cache. The finally
     * block in executeFetchContents resets it to false, so it never carries over to the next call.
     */
    private boolean _batchEntryIsSane;

    ContentProvider(RenderedReportModel model, RenderingStatus status, SessionScopeManager ssm,
            Map css, boolean batchEntryIsSane) {
        // The renderer state receives the constructor's batchEntryIsSane argument, while the field
        // itself always starts false.
        _rendererState = new RendererState(model, css, batchEntryIsSane);
        _batchEntryIsSane = false;
        _cancellationAgent = null;
        _log = null;
        _model = model;
        _cancellationAgent = new CancellationAgent(ssm);
        // Must follow the assignment of _model: initializeDataProviders reaches the session
        // manager, URL and report hints through getModel().
        initializeDataProviders();
        _status = status;
    }

    /**
     * Numbers instances in creation order for toString, so the first instance prints as
     * "ContentProvider 1".
     */
    private int _counter = ++_count;

    private static int _count = 0;

    RendererState getRendererState() {
        return _rendererState;
    }

    public String toString() {
        return "ContentProvider " + _counter;
    }

    // -- Task being run; runs every data provider to acquire the page content
    private static class ContentProviderTask implements Runnable {

        /**
         * Every field is captured at construction on the calling thread, so the background run
         * works on a fixed snapshot. A later swap of the outer renderer state or provider list
         * does not reach an already created task.
         */
        private BatchReportCacheEntry _entryInUse;
        private int _currentSectionNumber;
        private int _currentPageNumber;
        private List _dataProviders;
        private boolean _batchEntryIsSane;
        private PageContents _contents;
        private Log __log;
        private CancellationInterface _cancellation;
        private Throwable _thrown = null;
        private RendererState _rendererState;
        private SessionScopeManager _ssm;
        /**
         * Read once when the class loads. When true, getLogLevel promotes this task's messages so
         * the cancellation path shows up in normal logs.
         */
        private static boolean _specialCancelDebugging = PropertyHelper.getPropertyAsBool("wrs" + ".cancellation.debugging",
        		Transactions.VERBOSE_LOG_CANCELS);

        /**
         * The cancellation interface is not a constructor argument because the
         * AsyncCancellableHelper needs this task in its own constructor. It is attached afterwards
         * through setCancellationInterface.
         */
        ContentProviderTask(BatchReportCacheEntry entryInUse, int currentSectionNumber,
                int currentPageNumber, PageContents contents, List dataProviders,
                boolean batchEntryIsSane, RendererState rendererState, SessionScopeManager ssm) {
            _entryInUse = entryInUse;
            _currentSectionNumber = currentSectionNumber;
            _currentPageNumber = currentPageNumber;
            _contents = contents;
            _dataProviders = dataProviders;
            _batchEntryIsSane = batchEntryIsSane;
            _cancellation = null;
            _rendererState = rendererState;
            _ssm = ssm;
        }

        void setCancellationInterface(CancellationInterface ci) {
            _cancellation = ci;
        }

        Throwable getThrown() {
            return _thrown;
        }

        // -- Acquire page content
        public void run() {
            // run never lets an exception escape. Any Throwable goes into _thrown, and the waiting
            // thread collects it with getThrown after the helper returns.
            Log log = getLog();
            log.log(getLogLevel(Log.DEBUG),
                    "--> Starting data acquisition");
        	try {
                // Registration is paired with the deregisterUsage call in the finally block, so
                // usage is released on success, failure and cancellation alike.
                _ssm.getIQUsageTracker().registerUsage();
                acquireReportPageContents(_entryInUse, _currentSectionNumber, _currentPageNumber, _contents, _rendererState);
            } catch (Throwable t) {
                log.log(getLogLevel(Log.INFO), "<-- Exception caught on data acquisition:", t);
                _thrown = t;
            } finally {
                // The null check lets the task run even if no interface was attached. When
                // cancelled, any stored exception is logged and then replaced, so callers always
                // see a CANCELLED RendererException instead of a side effect of the cancel.
                if (null != _cancellation && _cancellation.isCancelled()) {
                    _ssm.getIQUsageTracker().setRaceConditionAlert();

                    if (null != _thrown) {
                        log.log(Log.INFO,
                            "CANCEL scenario, original exception uninteresting and being dropped", _thrown);
                    }
                    _thrown = new RendererException(false, RendererException.CANCELLED, "",
                            new RendererException.RendererExceptionParams(_ssm));
                    log.log(getLogLevel(Log.INFO), "====> Performing CANCEL recovery from data acquisition");
                    recoverFromCancel();
                    log.log(getLogLevel(Log.INFO), "<==== Finished CANCEL recovery from data acquisition");
                }
                _ssm.getIQUsageTracker().deregisterUsage();
                log.log(getLogLevel(Log.DEBUG),"<-- Finished data acquisition");
            }
        }
        

        /**
         * Lazily created and cached for the life of the task, because the task serves a single
         * session.
         */
        private Log getLog() {
            // every ContentProviderTask is tied to 1 and only 1 session...
            if (null == __log) {
                __log = _ssm.getLog(this);
            }
            return __log;
        }

        // -- Called when a cancel is found 
        private void recoverFromCancel() {
            try {
                // Exceptions from the state cleanup are ignored so that the purge in the finally
                // block still runs on every provider.
                _rendererState.handleCancellationOrException();
            } catch (Exception swallow) {
                // swallow it and leave things as they are

            } finally {
                purgeDataProviders(_dataProviders);
            }
        }

        /**
         * Returns the level unchanged unless cancellation debugging is on. With debugging on,
         * DEBUG becomes WARN and every other level becomes ERROR, so INFO is logged as ERROR.
         */
        private static int getLogLevel(int level) {
            if (!_specialCancelDebugging) return level;
            return (level == Log.DEBUG) ? Log.WARN : Log.ERROR;
        }

		/**
		 * Providers run in list order, style before HTML, all filling the same PageContents. The
		 * first exception stops the loop, so later providers are skipped and the exception reaches
		 * run.
		 */
		private void acquireReportPageContents(BatchReportCacheEntry entryInUse, int currentSectionNumber, int currentPageNumber,
				PageContents contents, RendererState rendererState) throws RendererException {
            for (Iterator iDataProviders = _dataProviders.iterator(); iDataProviders.hasNext();) {
                DataProvider dataProvider = (DataProvider) iDataProviders.next();
                dataProvider.provideData(contents, entryInUse, currentSectionNumber,
                        currentPageNumber, _batchEntryIsSane, rendererState);
            }

        }
    }
    
    /**
     * Rendering may mark the editable report as changed. If it had no unsaved changes beforehand,
     * the flag is reset afterwards; if it already had some, the flag is left alone. Processed
     * hints are reset even when the fetch throws.
     */
    final PageContents getContent() throws RendererException {
        boolean hadUnsavedChanges = false;
        if (hasEditableReport())
            hadUnsavedChanges = getModel().getEditableReport().hasUnsavedChanges();

        try {
            return fetchContents();

        } finally {
            if (hasEditableReport() && !hadUnsavedChanges)
                getModel().getEditableReport().resetUnsavedChangesFlag();

            WRSReportHintsInterface hints = getModel().getReportHints();
            if (null != hints)
                hints.resetProcessedHints();
        }
    }

    private boolean hasEditableReport() {
        return null != getModel().getEditableReport();
    }

    /**
     * Keeps the rendering status up to date. Success calls renderingSucceeded, and every failure
     * except a cancellation calls renderingFailed before the exception propagates.
     */
    private PageContents fetchContents() throws RendererException {
        PageContents contents = null;

        try {
            contents = executeFetchContents();
        } catch (RendererException e) {
            // A CANCELLED RendererException is rethrown before renderingFailed is reached, so a
            // cancel never counts as a failure.
            if (e.getReasonCode() == RendererException.CANCELLED)
                // a cancelled task is not counted as a rendering failure
                throw e;
            _status.renderingFailed();
            throw e;
        } catch (Throwable e) {
            // any other problem is reported to the user as a generic rendering error
            _status.renderingFailed();
            // Any other Throwable, Errors included, is wrapped with the localized message and the
            // session, report and URL parameters.
            throw new RendererException(e, RendererException.RENDERING,
                    getL10NString("wrs.model.report.errorrenderingreport.txt"),
                    new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(),
                            getModel().getUrl()));
        }

        _status.renderingSucceeded();
        return contents;
    }
    
    private PageContents executeFetchContents() throws RendererException {
        // Unless the batch-miss branch below replaces it, the lock is the model's renderer state
        // lock.
        Object lock = getModel().getRendererStateLock();
        BatchReportCacheEntry entryInUse = null;

        CitationFileInterface cachedFile = getModel().getCachedFile();
        int currentPageNumber = getModel().getCurrentPageNumber();
        int currentSectionNumber = getModel().getCurrentSectionIndex();
        PageContents contents = new PageContents();

        // in batch mode a newly created cache entry's page-empty lock guards the rendering
        if (getModel().isBatch() && !getModel().isExporting()) {
            entryInUse = BatchReportCache.instance().getEntry(cachedFile, currentSectionNumber, currentPageNumber);

            // page found in the cache
            if (null != entryInUse) {
                // Cache hit: the providers are told the entry is sane, and the lock stays the
                // model's renderer state lock.
                _batchEntryIsSane = true;
            } // can't find in cache: we'll have to create a new one
            else {
                // Cache miss: an entry for the file is fetched or created, and its page-empty lock
                // is used, so threads that get the same entry wait on each other.
                entryInUse = BatchReportCache.instance().getOrCreateEntry(cachedFile);
                lock = entryInUse.getPageEmptyLock();
            }
        }

        synchronized (lock) {
            // Only the miss path re-checks the cache, since another thread may have rendered this
            // page while this one waited for the lock.
            if (null != entryInUse && !_batchEntryIsSane) {
                // the page may have been cached while waiting for the lock: start over
                if (null != BatchReportCache.instance().getEntry(cachedFile,
                        currentSectionNumber, currentPageNumber)) {
                    // Restarts the whole fetch on the same thread. Java monitors are reentrant, so
                    // the held lock is not an obstacle. The second pass finds the entry, sets the
                    // sane flag and takes the hit path.
                    return getContent();
                }
                // On a miss the batch report model interface is instantiated against the current
                // renderer state before any provider runs.
                getModel().forceBatchReportModelInterfaceInstantiation(_rendererState);
            }

            try {
                ContentProviderTask contentProviderTask =
                        new ContentProviderTask(entryInUse, currentSectionNumber,
                                currentPageNumber, contents, _dataProviders, _batchEntryIsSane,
                                _rendererState, getSessionScopeManager());
                AsyncCancellableHelper ach =
                        new AsyncCancellableHelper(getCancellationAgent(), contentProviderTask,
                                "Acquire style and content");

                // Links the task to the helper so the task can ask, in its finally block, whether
                // it was cancelled.
                contentProviderTask.setCancellationInterface(ach);

                // If no content is found in the batch cache,
                if (null == entryInUse || !_batchEntryIsSane) {
                    // While content has to be produced, the view configuration checks cancellation
                    // against this task's helper. A batch hit leaves the view configuration
                    // unchanged.
                    _rendererState.getHTMLViewConfiguration().setCancellation(ach);
                }

                try {
                    // wait for done or cancel
                    ach.waitForDoneOrCancel(getRenderingTimeoutInSeconds(), getModel()
                            .getReportRenderingLock(), AsyncCancellableHelper.IS_RENDER_OP);

                    // Read only after the wait returns normally. A stored exception is recorded
                    // for session cleanup first, then rethrown as is if it is a RendererException,
                    // or wrapped as RENDERING with no message.
                    Throwable t = contentProviderTask.getThrown();
                    if (null != t) {
                        recoverFromContentAcquisitionException(t);

                        if (t instanceof RendererException)
                            throw (RendererException) t;
                        else
                            throw new RendererException(t, RendererException.RENDERING,
                                    null, makeExceptionParams());
                    }
                } catch (ReportCancelledException e) {
                    // A cancel seen while waiting triggers full recovery. The view cancellation
                    // restore below is skipped, because recovery installs a new renderer state.
                    recoverFromCancellation();
                    throw new RendererException(e, RendererException.CANCELLED, null,
                            makeExceptionParams());
                }

                // -- now we clean up the cancellation interface we gave to the view
                if (null == entryInUse || !_batchEntryIsSane) {
                    // Puts the view configuration back on the cancellation agent after a
                    // successful fetch.
                    _rendererState.getHTMLViewConfiguration().setCancellation(getCancellationAgent());
                }

                // --- the cache entry now holds this page
                if (null != entryInUse) {
                    // Marks this section and page as sane on the batch entry once the providers
                    // have filled it.
                    entryInUse.setSane(currentSectionNumber, getModel().getCurrentPageNumber(),
                            true);
                }
            } finally {
                // Reset in finally, so an exception or cancel still leaves the next call starting
                // from the miss assumption.
                _batchEntryIsSane = false;
            }

            return contents;
        }
    }

    /**
     * Builds exception parameters from the current session, report and URL at the time of the
     * failure.
     */
    private RendererException.RendererExceptionParams makeExceptionParams() {
        return new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(),
                getUrl());
    }

    // -- Cleans up the old renderer state after a cancellation
    private static class CancellationRecoveryTask implements Runnable {

        private CancellationInterface _oldCancellation;

        private HtmlViewConfiguration _oldViewConfig;

        private RendererState _oldRendererState;

        CancellationRecoveryTask(RendererState oldRendererState) {
            _oldRendererState = oldRendererState;
            _oldViewConfig = null;
            _oldCancellation = null;
        }

        /**
         * Must be called before the recovery helper is set on the view configuration. Otherwise it
         * would capture the recovery helper itself as the cancellation to restore.
         */
        public void setOldCancellation(HtmlViewConfiguration viewConfig) {
            _oldCancellation = (viewConfig == null) ? null : viewConfig.getCancellation();
            _oldViewConfig = viewConfig;
        }

        public void run() {
            _oldRendererState.handleCancellationOrException();

            if (null != _oldViewConfig)
                _oldViewConfig.setCancellation(_oldCancellation);
         }
    }

    /**
     * The order matters. Cancels are cleared and a new agent is created first, so the replacement
     * state, the providers and the recovery helper are all built against an agent that is not
     * cancelled.
     */
    private void recoverFromCancellation() {
        // -- clear all cancels and replace the cancellation agent, renderer state and data
        // providers with new ones
        (new CancellationManager(getSessionScopeManager())).clearAllCancels();
        _cancellationAgent = new CancellationAgent(getSessionScopeManager());
        RendererState oldRendererState = _rendererState;
        // The new state is built from the old one. The old reference is kept only for the
        // asynchronous cleanup.
        _rendererState = new RendererState(_rendererState);

        try {
            // A model failure here is only logged, so the providers are still rebuilt and the old
            // state still cleaned up.
            getModel().recoverFromRenderingCancellation(_rendererState);
        } catch (RendererException e) {
            getLog().log(Log.WARN, e);
        }

        // Disconnects the old providers and creates fresh ones bound to this instance.
        initializeDataProviders();

        CancellationRecoveryTask recoverTasks =
                new CancellationRecoveryTask(oldRendererState);

        // the old state is cleaned up asynchronously, without waiting for it
        AsyncCancellableHelper recoveryAch =
                new AsyncCancellableHelper(getCancellationAgent(), recoverTasks,
                        "rendering error recovery");
        // Set through setIsCancelledForcedToFalse(true) so the recovery helper is forced to report
        // not cancelled while the old state is torn down.
        recoveryAch.setIsCancelledForcedToFalse(true);

        // Taken from the new renderer state and may be null. In that case nothing is installed or
        // restored on a view configuration.
        HtmlViewConfiguration viewConfig = _rendererState.getMaybeNullHTMLViewConfiguration();
        recoverTasks.setOldCancellation(viewConfig);

        if (null != viewConfig)
            viewConfig.setCancellation(recoveryAch);

        try {
            // Returns without waiting for the cleanup. A ReportCancelledException from starting it
            // is only logged, because the caller is already throwing CANCELLED.
            recoveryAch.execAsyncDoNotWait(getModel().getReportRenderingLock(),
                    AsyncCancellableHelper.IS_RENDER_OP);
        } catch (ReportCancelledException rce) {
            getLog().log(Log.WARN, rce);
        }

    }

    /**
     * Synchronized on this instance. The first failure registers the current renderer state with
     * the session for cleanup. Later failures add their problem to whichever state is already
     * registered there, even if it is not this instance's current one.
     */
    private void recoverFromContentAcquisitionException(Throwable thrown) {
        synchronized (this) {
            purgeDataProviders(_dataProviders);
            RendererState rs =
                    (RendererState) getSessionScopeManager().getRendererStateForCleanup();
            if (rs == null) {
                rs = _rendererState;
                getSessionScopeManager().setRendererStateForCleanup(_rendererState);
            }

            rs.addProblem(thrown);
        }
    }

    /**
     * Static so the nested tasks can purge the provider list they were given.
     */
    private static void purgeDataProviders(List dataProviders) {
        for (Iterator i = dataProviders.iterator(); i.hasNext();) {
            DataProvider dataProvider = (DataProvider) i.next();
            dataProvider.purgeData();
        }
    }

    /**
     * Providers are rebuilt both at construction and during cancel recovery. Existing ones are
     * disconnected from this ContentProvider before being dropped.
     */
    private void initializeDataProviders() {
        // either first time, or if we're trying to recover from a cancel()

        if (null != _dataProviders) {
            for (Iterator iDataProviders = _dataProviders.iterator(); iDataProviders.hasNext();) {
                DataProvider dataProvider = (DataProvider) iDataProviders.next();
                dataProvider.disconnectContentProvider();
            }
        }

        // Sized for the two providers added below. The style provider must come first, because
        // tasks run providers in list order.
        _dataProviders = new ArrayList(2);

        DataProvider styleDataProvider =
                DataProvider.getStyleProvider(this, getSessionScopeManager(), getUrl(),
                        getModel().getReportHints());
        _dataProviders.add(styleDataProvider);
        DataProvider provider =
                DataProvider.getHTMLProvider(this, getSessionScopeManager(), getUrl(),
                        getModel().getReportHints());

        _dataProviders.add(provider);
    }
    
    /**
     * Resolves the text through the session's localization on every call.
     */
    final String getL10NString(String key) {
        L10N l10n = L10N.getL10N(getSessionScopeManager());
        return l10n.getString(key);
    }

    /**
     * Created lazily and cached, because the instance serves one session.
     */
    final Log getLog() {
        if (null == _log) {
            // every ContentProvider is tied to 1 and only 1 session
            _log = getSessionScopeManager().getLog(this);
        }

        return _log;
    }

    final RenderedReportModel getModel() {
        return _model;
    }

    final SASReport getRom() {
        return getModel().getRom();
    }

    final SessionScopeManager getSessionScopeManager() {
        return getModel().getSessionScopeManager();
    }

    final CitationUrl getUrl() {
        return getModel().getUrl();
    }

    /**
     * Asks whichever agent is current. After a cancel recovery this is the new, uncancelled agent.
     */
    final boolean isCancelled() {
        return getCancellationAgent().isCancelled();
    }

    static final long now() {
        return System.currentTimeMillis();
    }

    /**
     * Points a view configuration at the current cancellation agent, the same state the fetch
     * methods restore after success.
     */
    final void setCancellation(HtmlViewConfiguration viewConfig) {
        viewConfig.setCancellation(getCancellationAgent());
    }

    CancellationAgent getCancellationAgent() {
        return _cancellationAgent;
    }

    /**
     * Seconds, already clamped to at least 60 when the class loads.
     */
    static int getRenderingTimeoutInSeconds() {
        return _renderingTimeoutInSeconds;
    }

    /**
     * Reaches only the providers that exist now. Providers rebuilt by cancel recovery take their
     * hints from the model again.
     */
    void setRenderingHints(WRSReportHintsInterface hints) {
        for (Iterator iDataProviders = _dataProviders.iterator(); iDataProviders.hasNext();) {
            DataProvider dp = (DataProvider) iDataProviders.next();
            dp.setReportHints(hints);
        }
    }

    /**
     * Runs one UpdatedStyleProvider through the same helper, wait and recovery steps as a page
     * fetch. It does not touch the batch cache, the rendering status or the unsaved-changes flag.
     */
    void getUpdatedStyleContent(final RenderingContextInterface rci) throws RendererException {
        // non-batch mode - going to get updated style content
        DataProvider.UpdatedStyleProvider dp =
                new DataProvider.UpdatedStyleProvider(this, getSessionScopeManager(), getUrl(),
                        getModel().getReportHints(), rci);

        PageContents contents = new PageContents();

        UpdatedStyleProviderTask contentProviderTask =
                new UpdatedStyleProviderTask(dp, contents, _rendererState,
                        getSessionScopeManager());

        AsyncCancellableHelper ach =
                new AsyncCancellableHelper(getCancellationAgent(), contentProviderTask,
                        "Acquire updated style content");

        contentProviderTask.setCancellationInterface(ach);

        // Step (2) Set cancellation agent
        _rendererState.getHTMLViewConfiguration().setCancellation(ach);

        // Step (3) Start execution: do the async retrieval, wait for ach cancellation interface to make sure we cleanup if cancelled
        try {
            // Same timeout, rendering lock and render-operation flag as a page fetch.
            ach.waitForDoneOrCancel(getRenderingTimeoutInSeconds(), getModel().getReportRenderingLock(), AsyncCancellableHelper.IS_RENDER_OP);

            // Step (4) Take the return object from the async action or exception, rethrow as needed
            Throwable thrown = contentProviderTask.getThrown();
            // The failure is recorded for session cleanup before being rethrown, so cleanup sees
            // it even though the caller gets a RendererException.
            if (null != thrown) {
                recoverFromContentAcquisitionException(thrown);
                if (thrown instanceof RendererException)
                    throw (RendererException)thrown;
                else
                    throw new RendererException(thrown, RendererException.RENDERING, null, makeExceptionParams());
            }

            // (5) Must have had no problems, finish cancellation processing
        } catch (ReportCancelledException rce) {
            // (6) Handle attempted get page contents but was cancelled
            recoverFromCancellation();
            throw new RendererException(rce, RendererException.CANCELLED, null, makeExceptionParams());
        }

        // (7) Tidy up cancellation agent
        _rendererState.getHTMLViewConfiguration().setCancellation(getCancellationAgent());
    }

    /**
     * Get view element content through the provider
     * @param viewElementId id of view element to get
     * @return view element data
     */
    CachingIOStream getViewElementContent(String viewElementId) throws RendererException {
        // get the provider
        DataProvider.ViewElementProvider dp = new DataProvider.ViewElementProvider(this, getSessionScopeManager(), getUrl(), getModel().getReportHints(),
                viewElementId);

        // A fresh PageContents receives only this view element's data, and it is looked up by the
        // element id on the way out.
        PageContents contents = new PageContents();

        ViewElementProviderTask contentProviderTask = new ViewElementProviderTask(dp, contents, _rendererState,
                getSessionScopeManager());
        AsyncCancellableHelper ach = new AsyncCancellableHelper(getCancellationAgent(), contentProviderTask, "Acquire view element content");

        // Must happen before waiting: the task's run dereferences this interface without a null
        // check.
        contentProviderTask.setCancellationInterface(ach);

        // Step (2) Set cancellation agent
        _rendererState.getHTMLViewConfiguration().setCancellation(ach);

        // Step (3) Start execution: do the async retrieval, wait for ach cancellation interface to make sure we cleanup if cancelled
        try {
			// Same timeout, rendering lock and render-operation flag as a page fetch.
			ach.waitForDoneOrCancel(getRenderingTimeoutInSeconds(), getModel().getReportRenderingLock(), AsyncCancellableHelper.IS_RENDER_OP);

			// Step (4) Take the return object from the async action or exception, rethrow as needed
			Throwable thrown = contentProviderTask.getThrown();
			// Failures are classified in a fixed order: missing credentials, then too many tuples,
			// then OLAP execution, then generic. A chain holding both MaxTuplesExceededException
			// and OLAPExecutionException is therefore reported as MAX_TUPLES_EXCEEDED.
			if (null != thrown) {
				recoverFromContentAcquisitionException(thrown);
				// Taken when the challenge handler holds an undelivered failure, or when the cause
				// chain contains a MissingIdentityException.
				if (getSessionScopeManager().getChallengeHandler().hasUndeliveredFailure()
						|| ChainedException.chainContains(thrown, MissingIdentityException.class)) {
					// credentials are missing or were rejected
					getSessionScopeManager().getChallengeHandler().clearUndeliveredFailure();
					// The nested identity exception becomes both cause and message. When only the
					// undelivered-failure flag fired, the original throwable is used instead.
					Throwable identityException = CitationException.searchForExceptionType(thrown, MissingIdentityException.class);
					if (identityException == null) {
						// set to original thrown if missing identity wasn't found.
						identityException = thrown;
					}
					// The undelivered failure was cleared just before, so it is reported through
					// this exception only once.
					throw new RendererException(identityException, RendererException.MISSING_CREDENTIAL, identityException.toString(), makeExceptionParams());
				}
				Throwable maxTuplesException = CitationException.searchForExceptionType(thrown, MaxTuplesExceededException.class);
				if (maxTuplesException != null) {
					throw new RendererException(maxTuplesException, RendererException.MAX_TUPLES_EXCEEDED, maxTuplesException.toString(), makeExceptionParams());
				}
				Throwable olapException = CitationException.searchForExceptionType(thrown, OLAPExecutionException.class);
				if (olapException != null) {
					throw new RendererException(olapException, RendererException.OLAP_EXECUTION_ERROR, olapException.toString(), makeExceptionParams());
				}
				// Anything left unclassified is rethrown as is if it is a RendererException,
				// otherwise wrapped as RENDERING with no message.
				if (thrown instanceof RendererException)
					throw (RendererException)thrown;
				else
					throw new RendererException(thrown, RendererException.RENDERING, null, makeExceptionParams());
			}

			// (5) Must have had no problems, finish cancellation processing
		} catch (ReportCancelledException rce) {
			// (6) Handle attempted get page contents but was cancelled
			recoverFromCancellation();
			throw new RendererException(rce, RendererException.CANCELLED, null, makeExceptionParams());
		}

        // (7) Tidy up cancellation agent
		_rendererState.getHTMLViewConfiguration().setCancellation(getCancellationAgent());

        // (8) return view element results
		return contents.getViewElementContents(viewElementId);
	}

	/**
	 * Runs one view element provider in non-batch mode. Failures are stored for the waiting
	 * thread, and a cancel replaces them with CANCELLED and purges only this provider.
	 */
	private static class ViewElementProviderTask implements Runnable {

		private DataProvider _dataProvider;
		private PageContents _pageContents;
		private CancellationInterface _cancellation;
		private Throwable _thrown;
		private RendererState _rendererState;
		private SessionScopeManager _sessionScopeManager;
		private static boolean _specialCancelDebugging = PropertyHelper.getPropertyAsBool("wrs" + ".cancellation.debugging",
				Transactions.VERBOSE_LOG_CANCELS);

		ViewElementProviderTask(DataProvider dataProvider, PageContents contents, RendererState rendererState, SessionScopeManager ssm) {
			_dataProvider = dataProvider;
			_pageContents = contents;
			_rendererState = rendererState;
			_sessionScopeManager = ssm;
			_cancellation = null;
			_thrown = null;
		}

		void setCancellationInterface(CancellationInterface ci) {
			_cancellation = ci;
		}

		Throwable getThrown() {
			return _thrown;
		}

		// -- Acquire view element content
		public void run() {
			Log log = _sessionScopeManager.getLog(this);
			// The start message uses the DEBUG mapping, then logLevel switches to the INFO mapping
			// for the exception and cancel messages.
			int logLevel = getLogLevel(Log.DEBUG);
			log.log(logLevel, "--> Starting view element data acquisition");
			logLevel = getLogLevel(Log.INFO);
			try {
				getIQUsageTracker().registerUsage();
				_dataProvider.provideNonBatchData(_pageContents, _rendererState);
			} catch (Throwable t) {
				log.log(logLevel, "<--- Exception caught on view element data acquisition");
				_thrown = t;
			} finally {
				// Checked after both success and failure, so a cancel always wins over any outcome
				// the provider produced.
				if (_cancellation.isCancelled())
					processCancellation(log, logLevel);
				getIQUsageTracker().deregisterUsage();

				int msgLogLevel = getLogLevel(Log.DEBUG);
				log.log(msgLogLevel, "<--- Finished view element data acquisition");
			}
		}

		/**
		 * Flags the race on the usage tracker, logs any real exception being dropped, and
		 * substitutes CANCELLED. It then cleans up the shared renderer state, ignoring errors so
		 * the provider is still purged.
		 */
		private void processCancellation(Log log, int logLevel) {
			getIQUsageTracker().setRaceConditionAlert();
			processExtraneousException(log, logLevel);
			_thrown = new RendererException(false, RendererException.CANCELLED, "", new RendererException.RendererExceptionParams(_sessionScopeManager));
			log.log(logLevel, "====> Performing CANCEL recovery from view element data acquisition");
			try {
				_rendererState.handleCancellationOrException();
			} catch (Exception swallow) {
			} finally {
				// Wraps the single provider in a list to reuse purgeDataProviders.
				List dp = new ArrayList(1);
				dp.add(_dataProvider);
				purgeDataProviders(dp);
			}
		}

		/**
		 * Nothing is logged when the provider completed without an exception.
		 */
		private void processExtraneousException(Log log, int logLevel) {
			if (null == _thrown)
				return;
			log.log(logLevel, "CANCEL view element scenario, original exception uninteresting and being dropped", _thrown);
		}

		private IQUsageTracker getIQUsageTracker() {
			return _sessionScopeManager.getIQUsageTracker();
		}

		/**
		 * With cancellation debugging on, DEBUG maps to WARN and any other level to ERROR;
		 * otherwise levels pass through.
		 */
		private static int getLogLevel(int level) {
			if (!_specialCancelDebugging)
				return level;
			return (level == Log.DEBUG) ? Log.WARN : Log.ERROR;
		}
	}

	/**
	 * Same lifecycle as the view element task, applied to an updated style provider: register
	 * usage, fill the PageContents, store any throwable, and on cancel replace it with CANCELLED.
	 */
	private static class UpdatedStyleProviderTask implements Runnable {

		private DataProvider _dataProvider;
		private PageContents _pageContents;
		private CancellationInterface _cancellation;
		private Throwable _thrown;
		private RendererState _rendererState;
		private SessionScopeManager _sessionScopeManager;
		private static boolean _specialCancelDebugging = PropertyHelper.getPropertyAsBool("wrs" + ".cancellation.debugging",
				Transactions.VERBOSE_LOG_CANCELS);

		UpdatedStyleProviderTask(DataProvider dataProvider, PageContents contents, RendererState rendererState, SessionScopeManager ssm) {
			_dataProvider = dataProvider;
			_pageContents = contents;
			_rendererState = rendererState;
			_sessionScopeManager = ssm;
			_cancellation = null;
			_thrown = null;
		}

		void setCancellationInterface(CancellationInterface ci) {
			_cancellation = ci;
		}

		Throwable getThrown() {
			return _thrown;
		}

		// -- Acquire updated style content
		public void run() {
			Log log = _sessionScopeManager.getLog(this);
			int logLevel = getLogLevel(Log.DEBUG);
			log.log(logLevel, "--> Starting updated style acquisition");
			logLevel = getLogLevel(Log.INFO);
			try {
				// Paired with deregisterUsage in finally, so usage is released even when the
				// provider throws.
				getIQUsageTracker().registerUsage();
				_dataProvider.provideNonBatchData(_pageContents, _rendererState);
			} catch (Throwable t) {
				log.log(logLevel, "<--- Exception caught on updated style acquisition");
				_thrown = t;
			} finally {
				// Has no null check, so setCancellationInterface must be called before the task
				// runs.
				if (_cancellation.isCancelled())
					processCancellation(log, logLevel);
				getIQUsageTracker().deregisterUsage();
				
				int msgLogLevel = getLogLevel(Log.DEBUG);
				log.log(msgLogLevel, "<--- Finished updated style acquisition");
			}
		}

		/**
		 * The shared renderer state is cleaned up even though only one provider ran. Any cleanup
		 * error is swallowed so the purge still runs.
		 */
		private void processCancellation(Log log, int logLevel) {
			getIQUsageTracker().setRaceConditionAlert();
			processExtraneousException(log, logLevel);
			_thrown = new RendererException(false, RendererException.CANCELLED, "", new RendererException.RendererExceptionParams(_sessionScopeManager));
			log.log(logLevel, "====> Performing CANCEL recovery from updated style acquisition");
			try {
				_rendererState.handleCancellationOrException();
			} catch (Exception swallow) {
			} finally {
				// Wraps the single provider in a list to reuse purgeDataProviders.
				List dp = new ArrayList(1);
				dp.add(_dataProvider);
				purgeDataProviders(dp);
			}
		}

		private void processExtraneousException(Log log, int logLevel) {
			if (null == _thrown)
				return;
			log.log(logLevel, "CANCEL updated style scenario, original exception uninteresting and being dropped", _thrown);
		}

		private IQUsageTracker getIQUsageTracker() {
			return _sessionScopeManager.getIQUsageTracker();
		}

		/**
		 * Same mapping as the other tasks: DEBUG becomes WARN and any other level ERROR, only
		 * while cancellation debugging is on.
		 */
		private static int getLogLevel(int level) {
			if (!_specialCancelDebugging)
				return level;
			return (level == Log.DEBUG) ? Log.WARN : Log.ERROR;
		}
	}
}
