package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.MailCarrier;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ApplicationThreadLocalContext;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.output.management.batch.AbstractGenerationDirective;
import com.ralnoro.report.output.management.batch.GenerationDirectiveInterface;
import com.ralnoro.report.output.management.batch.GenerationException;
import com.ralnoro.report.output.management.batch.GenerationFactory;
import com.ralnoro.report.output.management.batch.GenerationInterface;
import com.ralnoro.report.output.management.batch.core.BatchDriver;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.ReportCancelledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager that creates pre-generated reports.
 */
public final class BatchReportCreation
{
    /** L10N key of the message logged when batch generation fails. */
    private static final String _EXCEPTION_GENERATING_BATCH_REPORT = "wrs.model.report.exception.generating.batch.report.txt";

    /**
     * Throttle time, in seconds, for batch generation.
     */
    final static int _BATCH_THROTTLE_TIME_SEC = PropertyHelper.getPropertyAsInt("wrs.model.report.pregeneratedThrottleSec", 300);

    /**
     * Read once, when the class loads. Defaults to true, meaning asynchronous generation.
     */
    final static boolean _GENERATE_ASYNC;
    static
    {
        _GENERATE_ASYNC = PropertyHelper.getPropertyAsBool("wrs.model.report.pregeneratedCreationAsync", true);
    }
    /**
     * Determine whether to generate and store EG cached information with the report during batch generation.
     */
    private static final boolean _GENERATE_AMO_CACHE = PropertyHelper.getPropertyAsBool("wrs.model.report.saveAsBatchCreatesAMOVersion", WRSEmbeddedDataDownloader.ALLOW_AMO_CACHE_IN_REPOS);

    private final SessionScopeManager __sessionScopeManager;
    private final Log __log;
    private final L10N __l10n;
    private final StatusManager __statusManager;
    private final CancellableRunnable __worker;
    /*
     * =============================================================
     * Constructors
     * =============================================================
     */
    /**
     * Initialize the manager to do batch report creation.
     */
    public BatchReportCreation(SessionScopeManager sessionScopeManager, CitationFileInterface file)
    {
        __sessionScopeManager = sessionScopeManager;
        __log = sessionScopeManager.getLog(this);
        __l10n = sessionScopeManager.getL10N();

        Directive directive = new Directive();
        // The directive is built first because the status manager is seeded with its enabled
        // operations. The same directive is then handed to the worker, whose callbacks report into
        // this status manager.
        __statusManager = new StatusManager(getLog(), getL10N(), directive.getEnabledOperations());
        __worker = new BatchGenerator(file, directive);
    }

    /*
     * =============================================================
     * Method: assertFailure
     * =============================================================
     */
    final void assertFailure(Exception e)
    {
        // Logs at level 30000 and also records the exception as a failure, which forces failure
        // mail at the end of the run.
        getLog().log(Log.WARN, getL10N().getString(_EXCEPTION_GENERATING_BATCH_REPORT), e);
        getStatusManager().setException(e);
    }

    /*
     * =============================================================
     * Method: execute
     * =============================================================
     */
    /**
     * Generate a report, always either synchronously or asynchronously, depending on the value
     * of the "wrs.model.report.pregeneratedCreationAsync" property.
     */
    public final void execute()
    {
        execute(_GENERATE_ASYNC);
    }

    /**
     * Generate a report, either synchronously or asynchronously.
     *
     * If you specify synchronous execution, kick out the success or fail status so that the caller can take
     * additional action based upon whether we succeeded or failed.  Asynchronous execution returns null.
     *
     * @param asynchronous whether to generate asynchronously
     */
    public final Boolean execute(boolean asynchronous)
    {
        final Boolean status;
        // In asynchronous mode the worker is handed to the task manager and null is returned,
        // because no status exists yet.
        if (asynchronous)
        {
            AsyncTaskManager.instance().executeAsynchronously(getSessionScopeManager(), getWorker());
            status = null;
        }
        else
        {
            // In synchronous mode the worker runs on the caller's thread, and the status returned
            // is the one it left behind.
            getWorker().run();
            status = getStatusManager().getStatus();
        }
        return status;
    }

    /*
     * =============================================================
     * Method: getLog
     *
     * Return the citation logger.
     * =============================================================
     */
    final Log getLog()
    {
        return __log;
    }

    /*
     * =============================================================
     * Method: getSessionScopeManager
     *
     * Return the session scope manager.
     * =============================================================
     */
    final SessionScopeManager getSessionScopeManager()
    {
        return __sessionScopeManager;
    }

    /*
     * =============================================================
     * Method: getStatusManager
     *
     * Return the 'status' manager.
     *
     * This provides access to the collecting event(s) and failures.
     * =============================================================
     */
    final StatusManager getStatusManager()
    {
        return __statusManager;
    }

    private final L10N getL10N()
    {
        return __l10n;
    }

    private final CancellableRunnable getWorker()
    {
        return __worker;
    }

    /**
     * Publication of status, subject to the directive.
     */
    private static final class StatusManager
    {
        /**
         * List of events that have occurred.
         *
         * Event is inner class, used to track both timestamp and human readable information.
         */
        private List _eventList;

        /**
         * List of failures that have occurred.
         */
        private List _failures;

        /**
         * Start time (in milliseconds) of the generation.
         */
        private long _startTime;

        /**
         * The status map contains information about all of the instructions that we received.
         *
         * Each key holds the current boolean status as its value.
         */
        private final Map _statusMap;

        private static final String _UNRECOGNIZED_INSTRUCTION= "wrs.model.report.unrecognized.instruction.fmt.txt";

        private final Log _my_log;
        private final L10N _my_l10n;

        /**
         * The tracked keys are copied once, here. Operations requested on the directive after this
         * point are not tracked.
         */
        StatusManager(Log log, L10N l10n, Set operations)
        {
            _failures = new ArrayList();
            _my_log = log;
            _my_l10n = l10n;
            _statusMap = new HashMap();
            _eventList = new ArrayList();
            for (Iterator i = operations.iterator();  i.hasNext();)
            {
                Object operation = i.next();
                // Null marks an operation as not yet reported. getStatus treats null like FALSE,
                // so the overall status is FAIL until every requested operation has reported
                // success.
                _statusMap.put(operation, null);
            }
        } // -----  end of method StatusManager.StatusManager  ----- //

        /**
         * Record a failure for this request.
         */
        private void assertFailure(Object failure)
        {
            _failures.add(failure);
        } // -----  end of method StatusManager.assertFailure  ----- //

        /**
         * Get unmodifiable list of current failures.
         *
         * Failures are of various type.
         */
        List getFailures()
        {
            return Collections.unmodifiableList(_failures);
        } // -----  end of method StatusManager.getFailures  ----- //

        /**
         * Get list of events that were collected.
         *
         * This is returned as a string, so that the caller doesn't have to interate
         * through an event list.
         */
        String getEvents()
        {
            final StringBuffer retval;

            retval = new StringBuffer(100);
            long start = _startTime;
            // Each event's time is measured from the previous event, and the first from the start
            // time. For example, with a start of 1000 and events at 1400 and 2100, the output
            // shows 400ms and then 700ms.
            for (Object item : _eventList)
            {
                Event entry = (Event) item;

                final String event;
                event = entry.output(start);
                retval.append(event);
                start = entry.getTime();
            }
            // This total is measured from the start to the moment getEvents is called, because the
            // Event is created here and takes the current time.
            retval.append(new Event("Batch generation").output(_startTime));
            return retval.toString();
        } // -----  end of method StatusManager.getEvents  ----- //


        /**
         * Publish the current generation status.
         *
         * Success only when every item is TRUE.
         */
        private boolean getStatus()
        {
            // This uses the same lock as setPartialStatus, so the map is never read while an
            // update is in progress.
            synchronized (_statusMap)
            {
                for (Iterator i = _statusMap.values().iterator();  i.hasNext();)
                {
                    Object status = i.next();
                    if (!Boolean.TRUE.equals(status))
                    {
                        return false;
                    }
                }
            }
            return true;
        } // -----  end of method StatusManager.getStatus  ----- //

        /**
         * Establish the start time so that duration information can be obtained
         * as each event occurs.
         */
        void initializeTimeTracking()
        {
            _startTime = System.currentTimeMillis();
        } // -----  end of method StatusManager.initializeTimeTracking  ----- //

        /**
         * An exception occurred that is a complete failure for this
         * invocation of the generate method.
         */
        void setException(Throwable e)
        {
            assertFailure(e);
        } // -----  end of method StatusManager.setException  ----- //

        /**
         * Set the directive status for a particular item.
         */
        void setPartialStatus(Object key, String text, Boolean success)
        {
            addEvent(new Event(text));
            synchronized (_statusMap)
            {
                // Keys that were not enabled at construction are only logged. They never change
                // the overall status and never add a failure.
                if (_statusMap.containsKey(key))
                {
                    _statusMap.put(key, success);

                    // Only an explicit FALSE records the message text as a failure. TRUE and null
                    // add nothing to the failure list.
                    if (Boolean.FALSE.equals(success))
                    {
                        assertFailure(text);
                    }
                }
                else
                {
                    // Logs the key at level 30000 through the unrecognized-instruction format.
                    getLog().log(Log.WARN, getL10N().processFormat(_UNRECOGNIZED_INSTRUCTION, key));
                }
            }
        } // -----  end of method StatusManager.setPartialStatus  ----- //


        /**
         * Reports SUCCESS only when every requested operation reported TRUE.
         */
        public String toString()
        {
            return getStatus()? "SUCCESS":"FAIL";
        } // -----  end of method StatusManager.toString  ----- //


        /**
         * Track a particular event that occurred.
         */
        private void addEvent(Event event)
        {
            _eventList.add(event);
        } // -----  end of method StatusManager.addEvent  ----- //


        private final L10N getL10N()
        {
            return _my_l10n;
        } // -----  end of method StatusManager.getL10N  ----- //


        private final Log getLog()
        {
            return _my_log;
        } // -----  end of method StatusManager.getLog  ----- //


        private static class Event
        {
            private String _name;
            private long _time;

            Event(String name)
            {
                _name = name;
                _time = System.currentTimeMillis();
            } // -----  end of method Event.Event  ----- //

            final long getTime()
            {
                return _time;
            } // -----  end of method Event.getTime  ----- //


            final String output(long reference)
            {
                final String fixedText1 = "event(";
                final String fixedText2 = " time(";
                final String fixedText3 = "ms))\n";

                // The time shown is the difference from the reference time, not an absolute time.
                final String timeValue = String.valueOf(_time - reference);
                // The buffer is sized exactly to the output. For example, the output "event(HTML
                // time(400ms))\n" has 24 characters.
                final int length = fixedText1.length() +
                    _name.length() + fixedText2.length() + timeValue.length() +
                    fixedText3.length();

                final StringBuffer retval = new StringBuffer(length);
                retval.append(fixedText1);
                retval.append(_name);
                retval.append(fixedText2);
                retval.append(timeValue);
                retval.append(fixedText3);
                return retval.toString();
            } // -----  end of method Event.output  ----- //

        } // -----  end of inner class Event

    }  // -----  end of inner class StatusManager


    /**
     * Generation operations that is reported on.
     */
    private final class Directive extends AbstractGenerationDirective
    {
        private Map _instructionKeys;

        Directive()
        {
            super();
            // HTML and PDF are the only operations requested. Their keys decide what getStatus
            // waits for.
            setRequestedOperation(KEY_INSTRUCTION_HTML, VALUE_INSTRUCTION_HTML_ON);
            setRequestedOperation(KEY_INSTRUCTION_PDF, VALUE_INSTRUCTION_PDF_ON);

            _instructionKeys = new HashMap();
            // Index 0 holds the failure message and index 1 the success message, matching
            // booleanToIndex. Swapping the entries would swap the messages.
            _instructionKeys.put(KEY_INSTRUCTION_HTML, new String[] {
                        "wrs.model.report.generate.html.failed.txt", //$NON-NLS-1$
                        "wrs.model.report.generate.html.succeeded.txt", //$NON-NLS-1$
                        });
            _instructionKeys.put(KEY_INSTRUCTION_PDF, new String[] {
                        "wrs.model.report.generate.pdf.failed.txt", //$NON-NLS-1$
                        "wrs.model.report.generate.pdf.succeeded.txt", //$NON-NLS-1$
                        });
        } // -----  end of method Directive.Directive  ----- //

        private int booleanToIndex(boolean success)
        {
            return success? 1 : 0;
        } // -----  end of method Directive.booleanToIndex  ----- //


        Set getEnabledOperations()
        {
            // The keys of the requested operations are the operations the status manager tracks.
            final Set retval = getRequestedOperations().keySet();
            return retval;
        } // -----  end of method Directive.getEnabledOperations  ----- //

        /**
         * Failed to generate the object type corresponding with key.
         */
        public void fail(GenerationDirectiveInterface.Key key)
        {
            updatePartialStatus(key, Boolean.FALSE);
        } // -----  end of method Directive.fail  ----- //

        /**
         * Successfully generated this item.
         */
        public void success(GenerationDirectiveInterface.Key key)
        {
            updatePartialStatus(key, Boolean.TRUE);
        } // -----  end of method Directive.success  ----- //


        /*
         * =============================================================
         * =============================================================
         * Method: getI18NStatusText
         *
         * The key specifies an item.  The exit status of the item is
         * treated as a boolean.
         * =============================================================
         * =============================================================
         */
        private String getI18NStatusText(GenerationDirectiveInterface.Key key, boolean success)
        {
            // Messages are localized with the calling thread's L10N.
            final L10N l10n = L10N.getThreadL10N();

            final Object value = _instructionKeys.get(key);
            final String retval;
            // A key with no message pair gets a generic format that includes the key itself.
            if (null == value)
            {
                final String formatKey;
                formatKey = success?
                    "wrs.model.report.generate.unknown.event.succeeded.fmt.txt" : //$NON-NLS-1$
                    "wrs.model.report.generate.unknown.event.failed.fmt.txt";     //$NON-NLS-1$
                retval = l10n.processFormat(formatKey, key);
            }
            else
            {
                final String keys[] = (String[])value;
                retval = l10n.getString(keys[booleanToIndex(success)]);
            }
            return retval;
        } // -----  end of method Directive.getI18NStatusText  ----- //


        private void updatePartialStatus(GenerationDirectiveInterface.Key key, Boolean status)
        {
            // Message text is resolved before the status is stored, so the event and the failure
            // carry the localized text.
            final String message = getI18NStatusText(key, status.booleanValue());
            getStatusManager().setPartialStatus(key, message, status);
        } // -----  end of method Directive.updatePartialStatus  ----- //

    }

    /**
     * Actual batch creation worker.
     */
    private final class BatchGenerator implements CancellableRunnable, QueryConnectorClientInterface
    {
        private final CitationFileInterface __file;
        private final GenerationDirectiveInterface __directive;
        private final QueryConnector __queryConnector;
        private final CancellationAgent __cancellationAgent;

        private final boolean _generateAMOCache;

        BatchGenerator(CitationFileInterface file, GenerationDirectiveInterface directive)
        {
            super();

            __file = file;
            __directive = directive;
            // The query connector is opened when the object is constructed, not when it runs.
            __queryConnector = QueryCachePolicy.openBatchQueryConnector();
            __cancellationAgent = new CancellationAgent(getSessionScopeManager());

            _generateAMOCache = _GENERATE_AMO_CACHE;
        } // -----  end of method BatchGenerator.BatchGenerator  ----- //


        public void cancel()
        {
            getCancellationAgent().initiateCancellation();
        } // -----  end of method BatchGenerator.cancel  ----- //


        /*
         * =============================================================
         * Method: run
         *
         * Regenerate a previously generated report.
         * =============================================================
         */
        public synchronized void run()
        {
            // The start time is reset on every run, so event durations are measured from this run.
            getStatusManager().initializeTimeTracking();

            MultiRequestPageTracker multiRequestPageTracker = makeMultiRequestPageTracker();

            // The class name serves as the multi-request ID, the page stream ID and the owner.
            final String ownerIdentifier = getClass().getName();
            final String multiRequestID = ownerIdentifier;
            final String pageStreamID = ownerIdentifier;

            try
            {
                // Puts this thread in batch mode. The finally block resets it to the defaults so
                // the thread does not keep batch state after the run.
                ApplicationThreadLocalContext.setBatch();
                multiRequestPageTracker.registerRenderableObject(multiRequestID, pageStreamID, ownerIdentifier);
                multiRequestPageTracker.setRunning(pageStreamID);
                final GenerationInterface generator = GenerationFactory.getGenerator();
                ((BatchDriver)generator).setLock(getFile().getRepositoryLock());
                final Map imageLoaders;
                imageLoaders = new HashMap();
                final SBIPImageLoader sbipImageLoader;
                sbipImageLoader = SBIPImageLoader.createRelativeImageLoader(getSessionScopeManager(), getFile().getCitationUrl());
                sbipImageLoader.suppressHttpUrl();
                // The loader is keyed by its protocol so the renderer can find it when resolving
                // image references.
                imageLoaders.put(SBIPImageLoader.getSupportedProtocol(), sbipImageLoader);
                // The finally block removes this URL even when a failure happens before this line.
                ActiveBatchMonitor.getInstance().add(getFile().getCitationUrl());
                generateBatchReport(generator, imageLoaders);
                // The EG/AMO cache is built only after the batch report has been generated without
                // an exception, and only when the property enabled it.
                if(_generateAMOCache) {
                    generateAMOCache();
                }
            }
            catch (GenerationException e)
            {
                assertFailure(e);
            }
            catch (MetadataException e)
            {
                assertFailure(e);
            }
            catch (ReportCancelledException e)
            {
                assertFailure(e);
            }
            catch (CitationRepositoryException e)
            {
                assertFailure(e);
            }
            finally
            {
                // Cleanup runs in this order whether the run succeeded, failed or was cancelled.
                ApplicationThreadLocalContext.setDefaults();
                multiRequestPageTracker.setDone(pageStreamID);
                ActiveBatchMonitor.getInstance().remove(getFile().getCitationUrl());
                // The generator's toString supplies the file URL, the SUCCESS or FAIL status and
                // the event timings.
                getLog().log(Log.INFO, "Batch Generation complete: ", this);
                // Mail is sent when any requested operation is not TRUE or any failure was
                // recorded. An operation that was never reported still counts, because its status
                // stays null and getStatus then returns false.
                if (!getStatusManager().getStatus() || !getStatusManager().getFailures().isEmpty())
                {
                    final String subject;
                    subject = getL10N().processFormat(
                            "wrs.model.report.generate.failure.subject.fmt.txt",
                            PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
                                    "wrs.softwareComponentName",
                                    BuildDataFactory.getBuildDataProvider().getProductName()),
                                    getL10N().getString("save.reportRefreshOptions.manualRefresh.radio.txt"));
                    final String body;
                    // The body combines the formatted header naming the file URL with every
                    // recorded failure, which may be exceptions or failure texts.
                    body = CommonUtils.dumpWClassTypes(
                            getL10N().processFormat(
                                    "wrs.model.report.generate.failure.body.body.fmt.txt",
                                    getFile().getUrl()),
                                    getStatusManager().getFailures());
                    final MailCarrier notifyAdmin;
                    notifyAdmin = new MailCarrier(getSessionScopeManager());
                    notifyAdmin.sendMessage(subject, body);
                }
            }
        } // -----  end of method BatchGenerator.run  ----- //

        private void generateAMOCache() throws CitationRepositoryException
        {
            try
            {
                ReportHolderForEG reportHolderForEG = new ReportHolderForEG();
                reportHolderForEG.setReportUrl(getFile().getCitationUrl());
                reportHolderForEG.setCacheAllowed(true);
                reportHolderForEG.setPrompted(Boolean.FALSE);
                WRSEmbeddedDataDownloader embeddedDataDownloader =
                    new WRSEmbeddedDataDownloader(getSessionScopeManager(), getFile());
                try
                {
                    embeddedDataDownloader.setReportHolderForEG(reportHolderForEG);
                    embeddedDataDownloader.generateEmbeddedDataAndCache();
                }
                finally
                {
                    embeddedDataDownloader.close();
                }
            }
            catch (CitationRepositoryException e)
            {
                // Repository exceptions are rethrown unchanged so the generic catch below does not
                // wrap them a second time.
                throw e;
            }
            catch (Exception e)
            {
                // Any other exception is wrapped so that run handles it through its
                // CitationRepositoryException catch.
                throw new CitationRepositoryException(
                        CitationRepositoryException.UNKNOWN_REASON,
                        e,
                        "EG/AMO cached version generation failure");
            }
        }

        private MultiRequestPageTracker makeMultiRequestPageTracker()
        {
            return MultiRequestPageTracker.createTemporaryInstance(getSessionScopeManager(), this);
        }

        /**
         * Generate a batch report.
         *
         * @param generator  the generation to perform.
         * @param imageLoaders specification of where the images can be obtained.
         */
        private void generateBatchReport(GenerationInterface generator, Map imageLoaders)
          throws GenerationException, ReportCancelledException, MetadataException, CitationRepositoryException
        {
            try
            {
                // Usage and the throttle are registered before generation. The finally block
                // deregisters both even when generation fails or is cancelled.
                getSessionScopeManager().getIQUsageTracker().registerUsage();
                getBatchThrottle().register();
                generator.generate(RenderContextFactory.getContext(
                        getSessionScopeManager().getSessionContext(),
                        Factory.getIQHelper(getSessionScopeManager()).getNewIQService(),
                        getQueryConnector(),
                        imageLoaders), getFile().getImpl(), getCancellationAgent(), getDirective());
            }
            finally
            {
                getSessionScopeManager().getIQUsageTracker().deregisterUsage();
                getBatchThrottle().deregister();
            }


        } // -----  end of method BatchGenerator.generateBatchReport  ----- //


        public final CancellationAgent getCancellationAgent()
        {
            return __cancellationAgent;
        } // -----  end of method BatchGenerator.getCancellationAgent  ----- //


        public final int getCategory()
        {
            return 2;
        } // -----  end of method BatchGenerator.getCategory  ----- //


        public final QueryConnector getQueryConnector()
        {
            return __queryConnector;
        } // -----  end of method BatchGenerator.getQueryConnector  ----- //


        public boolean canBeClosedWhenRenderingComplete()
        {
            return true;
        } // -----  end of method BatchGenerator.canBeClosedWhenRenderingComplete  ----- //


        public final boolean isRenderingSynchronously()
        {
            // This reflects the property, not the argument passed to execute(boolean).
            return !BatchReportCreation._GENERATE_ASYNC;
        } // -----  end of method BatchGenerator.isRenderingSynchronously  ----- //


        /**
         * Also computes the overall status and the event timings each time it is called.
         */
        public String toString()
        {
            final StringBuffer retval = new StringBuffer(100);
            retval.append("file(");
            retval.append(getFile().getCitationUrl());
            retval.append("), status(");
            retval.append(getStatusManager());
            retval.append(")\n");
            retval.append(getStatusManager().getEvents());
            return retval.toString();
        }// -----  end of method BatchGenerator.toString  ----- //

        private Throttle getBatchThrottle()
        {
            SessionScopeManager sessionScopeManager;
            sessionScopeManager = getSessionScopeManager();
            // Locking on the session scope manager makes sure concurrent generators in one session
            // create only one throttle and share it.
            synchronized(sessionScopeManager)
            {
                Throttle batchCreationThrottle = sessionScopeManager.getBatchCreationThrottle();
                if(null == batchCreationThrottle)
                {
                    // The throttle is created lazily, once per session, with the configured number
                    // of seconds, which defaults to 300.
                    batchCreationThrottle = new Throttle(1, "batch create throttle", _BATCH_THROTTLE_TIME_SEC);
                    sessionScopeManager.setBatchCreationThrottle(batchCreationThrottle);
                }
                return batchCreationThrottle;
            }
        }

        /**
         * Get the operation directive.
         */
        private final GenerationDirectiveInterface getDirective()
        {
            return __directive;
        } // -----  end of method BatchGenerator.getDirective  ----- //

        /**
         * Get citation file.
         */
        private final CitationFileInterface getFile()
        {
            return __file;
        } // -----  end of method BatchGenerator.getFile  ----- //

    } // -----  end of inner class BatchGenerator
}
