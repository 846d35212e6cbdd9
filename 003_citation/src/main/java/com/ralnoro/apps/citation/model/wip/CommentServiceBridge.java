package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.services.configuration.CommentServiceBean;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper.CommentInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.svcs.comments.client.ObjectCommentData;
import com.ralnoro.svcs.commons.ObjectIdentity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Compares local comment info against the comments service on a background worker thread.<br>
 * <br>
 * If the service reports a different comment count or most recent comment date, the local comment
 * cache and the report metadata (comment timestamp, comment count and the "comment" keyword) are
 * updated.<br>
 * <br>
 * Callers return immediately after their inquiry has been queued.<br>
 * <br>
 */
class CommentServiceBridge {

    /**
     * Read once at class load. When true, the bridge logs the change it would have made and leaves
     * report metadata untouched, but the local comment cache is still refreshed.
     */
    private static final boolean SUPPRESS_METADATA_CHANGES = PropertyHelper.getPropertyAsBool(
            "wrs.comments.suppressMetadataChanges", false /* default */);

    /**
     * When true, the "comment" keyword is added only if the originally displayed info had no
     * comments. When false, it is added on every update unless the keyword is already present.
     */
    private static final boolean ADD_KEYWORD_ONLY_ON_FIRST_COMMENT = PropertyHelper
            .getPropertyAsBool("wrs.comments.addKeywordOnlyOnFirstComment", false /* default */);

    private static final boolean SUPPRESS_COMMENT_KEYWORD = PropertyHelper.getPropertyAsBool(
            "wrs.comments.doNotInjectCommentKeyword", false /* default */);

    /**
     * Set "true" to have COMMENT LOGGING use WARN instead of debug (DEBUG is the default). However,
     * this setting has no effect on exception logging that may happen, since that will always by
     * done via WARN.
     */
    private static boolean LOG_AS_WARN_SERVICE_CALLS = PropertyHelper.getPropertyAsBool(
            "wrs.comments.logAsWarnServiceCalls", false /* default */);

    /**
     * This flag indicates whether the proxy should actually make comment service calls
     * (default = true). If set to false, the proxy code will return fake data.
     */
    private static boolean _proxyShouldUseService = true /* default */;

    static private CommentServiceBridge _instance;

    /**
     * Lazy and synchronized, so only one instance and one worker thread are ever created. The
     * first call starts the worker.
     */
    public static synchronized CommentServiceBridge instance() {
        if (_instance == null) {
            _instance = new CommentServiceBridge();
        }
        return _instance;
    }

    // ------------------------------------------------------------------------
    // Instance data
    private PriorityBlockingQueue<CommentInquiryBase> _queue;

    // unittest data
    private CommentServiceInterface _unittestFakeService;
    private boolean _suppressModifications = SUPPRESS_METADATA_CHANGES;

    // ------------------------------------------------------------------------
    /**
     * Public API.
     */

    private CommentServiceBridge() {
        // Unbounded, so put() never blocks callers. Its ordering comes from
        // CommentInquiryBase.compareTo.
        _queue = new PriorityBlockingQueue<CommentInquiryBase>();
        WorkerThread t = new WorkerThread();
        t.start();
    }

    /**
     * Allows internal unittests to inject a fake CommentService implementation for testing
     * purposes.
     * 
     * @param s
     *            Null may be passed to cause this class to revert to using the service provided
     *            by CommentServiceBean (the default behavior)
     */
    void unittestInjectFakeService(CommentServiceInterface s) {
        // Read each time a CommentServiceProxy is built, so the change applies to the next queued
        // inquiry.
        _unittestFakeService = s;
    }

    void unittestSetSuppressModifications(boolean b) {
        _suppressModifications = b;
    }

    /**
     * Queues a check that the local comment data matches the comment info maintained by the
     * comments service.
     * 
     * @param commentInfo
     *            This is the initial info that was displayed to the user.
     * @param session
     *            This should be the active session that was displaying these items.
     */
    void verifyCommentMetadata(/* @Nullable */CommentInfo commentInfo, SessionScopeManager session) {
        // A null inquiry is ignored silently. Nothing is queued.
        if (commentInfo == null) {
            return;
        }
        CommentInquirySingle commentInquiry = new CommentInquirySingle(commentInfo,
                session.getSessionNum() /* initiator ID */, session.getL10N());
        try {
            // Returns as soon as the inquiry is queued. The service call and any metadata write
            // happen later on the worker thread.
            getQueue().put(commentInquiry);
        } catch (InterruptedException e) {
            // If interrupted, the inquiry is dropped and the interrupt flag is restored for the
            // caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * This is the bulk update model for the case where the GUI is about to update more than one
     * item. Each item in the list must pass the same criterion as for the single item version.
     * 
     * @param commentInfo
     *            list of item possibly requiring metadata (keyword) updates.
     * @param session
     *            The requesting session
     */
    void verifyCommentMetadata(/* @Nullable */List<CommentInfo> commentInfo,
            SessionScopeManager session) {
        // A null list is ignored here. CommentInquiryBulk would otherwise reject it with
        // IllegalArgumentException.
        if (commentInfo == null) {
            return;
        }
        CommentInquiryBulk commentInquiry = new CommentInquiryBulk(commentInfo,
                session.getSessionNum() /* initiator ID */, session.getL10N());
        try {
            getQueue().put(commentInquiry);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------------
    /**
     * Private support methods.
     */
    private void serviceRequest(CommentInquiryBase commentInquiry) {
        // Any inquiry that is not a single-item inquiry is treated as a bulk inquiry.
        if (commentInquiry instanceof CommentInquirySingle) {
            serviceSingleRequest((CommentInquirySingle) commentInquiry);
        } else {
            serviceBulkRequest((CommentInquiryBulk) commentInquiry);
        }
    }

    private int getServiceCallLogLevel() {
        // 30000 when LOG_AS_WARN_SERVICE_CALLS is set, otherwise 10000. Exception logging below
        // always uses 30000, whatever this returns.
        return LOG_AS_WARN_SERVICE_CALLS ? Log.WARN : Log.DEBUG;
    }

    private void serviceSingleRequest(CommentInquirySingle commentInquiry) {
        Log log = getLog();
        try {
            final int logLevel = getServiceCallLogLevel();
            Time t = null;
            // The Time trace is built only when this level is enabled. Otherwise t stays null.
            if (log.willLog(logLevel)) {
                t = new Time("comment check (SINGLE), state BEFORE check: " + commentInquiry);
            }
            log.log(logLevel, "Begin ", t);
            // Throws IllegalStateException if the comment service is not initialized. The catch
            // below logs it and the inquiry is dropped.
            CommentServiceProxy cs = new CommentServiceProxy();
            CommentInfo originalInfo = commentInquiry.getCommentInfo();
            ObjectCommentData serviceInfo = cs.getObjectCommentData(0L, originalInfo.getGuid());
            if (serviceInfo == null) {
                serviceInfo = new ObjectCommentData();
                serviceInfo.setObjectType(0L);
                serviceInfo.setObjectId(originalInfo.getGuid());
                serviceInfo.setNumberOfComments(0);
            }
            log.log(logLevel, "End ", t);
            // A null service result counts as an object with no comments.
            if (equivalent(originalInfo, serviceInfo)) {
                // nothing to do.
            } else {
                updateLocalCommentInfo(commentInquiry, originalInfo, serviceInfo);
            }
        } catch (RuntimeException e) {
            // Failures are logged and swallowed so that one bad inquiry never ends the worker
            // loop.
            log.log(Log.WARN, e);
        }
    }

    private void serviceBulkRequest(CommentInquiryBulk commentInquiry) {
        Log log = getLog();
        try {
            final int logLevel = getServiceCallLogLevel();
            Time t = null;
            if (log.willLog(logLevel)) {
                t = new Time("comment check (BULK): " + commentInquiry);
            }
            log.log(logLevel, "1. Begin ", t);
            CommentServiceProxy cs = new CommentServiceProxy();
            List<CommentInfo> originalInfoList = commentInquiry.getCommentInfo();
            // An empty list makes no remote call. Only the "End" trace is logged.
            if (CommonUtils.isNotEmpty(originalInfoList)) {
                // Convert to a map for faster lookups when comparing to results:
                Map<String, CommentInfo> originalInfoMap = toMap(originalInfoList);
                List<ObjectCommentData> serviceInfoList = cs
                        .getObjectCommentData(toIdentities(originalInfoList));
                log.log(logLevel, "2. Remote call completes ", t);
                // Results are matched to local entries by object id, not by position in the list.
                for (ObjectCommentData serviceInfo : serviceInfoList) {
                    String key = serviceInfo.getObjectId();
                    // Service results with an empty object id are skipped.
                    if (CommonUtils.isNotEmpty(key)) {
                        CommentInfo originalInfo = originalInfoMap.get(key);
                        if (equivalent(originalInfo, serviceInfo)) {
                            // nothing to do.
                        } else {
                            updateLocalCommentInfo(commentInquiry, originalInfo, serviceInfo);
                        }
                    }
                }
            }
            log.log(logLevel, "3. End ", t);
        } catch (RuntimeException e) {
            log.log(Log.WARN, e);
        }
    }

    /**
     * If two entries share a GUID, the later one wins.
     */
    private Map<String, CommentInfo> toMap(List<CommentInfo> commentInfoList) {
        Map<String, CommentInfo> result = new HashMap<String, CommentInfo>();
        for (CommentInfo commentInfo : commentInfoList) {
            result.put(commentInfo.getGuid(), commentInfo);
        }
        return result;
    }

    /**
     * One identity per input entry, duplicates included. The object type "0" matches the 0L used
     * by the single-item call.
     */
    private List<ObjectIdentity> toIdentities(List<CommentInfo> commentInfoList) {
        List<ObjectIdentity> result = new ArrayList<ObjectIdentity>(commentInfoList.size());
        for (CommentInfo commentInfo : commentInfoList) {
            result.add(new ObjectIdentity("0",
                    commentInfo.getGuid()));
        }
        return result;
    }

    /**
     * Indicates whether the original info that was fetched from the repository matches metadata
     * information we just fetched from the service. If not, we'll issue an update.
     */
    private boolean equivalent(/* @Nullable */CommentInfo originalInfo,
            /* @Nullable */ObjectCommentData serviceInfo) {
        boolean result = false;
        // Either side null, or any runtime failure while comparing, gives false, which forces an
        // update.
        if (originalInfo != null && serviceInfo != null) {
            try {
                // All must hold: same id, equivalent timestamps, and the same comment count. The
                // count test is skipped when CommentsHelperGUIInterface.ENFORCE_COMMENT_COUNT is
                // false.
                if (originalInfo.getGuid().equals(serviceInfo.getObjectId())
                        && equivalentTimestamps(originalInfo.getTimestamp(),
                                serviceInfo.getMostRecentCommentDate())
                        && (originalInfo.getNumComments() == serviceInfo.getNumberOfComments()
                                || !CommentsHelperGUIInterface.ENFORCE_COMMENT_COUNT)) {
                    result = true;
                }
            } catch (RuntimeException e) {
                getLog().log(Log.WARN, e);
            }
        }
        return result;
    }

    /**
     * A negative local timestamp means "no comment date". It matches a null or negative service
     * date. Examples: -1 vs null gives true, 1000 vs Date(1000) gives true, 1000 vs null gives
     * false.
     */
    private boolean equivalentTimestamps(long originalTimestamp, Date serviceTimestamp) {
        boolean result;
        try {
            if (originalTimestamp < 0L) {
                result = serviceTimestamp == null || serviceTimestamp.getTime() < 0L;
            } else {
                result = serviceTimestamp != null
                        && originalTimestamp == serviceTimestamp.getTime();
            }
        } catch (RuntimeException e) {
            result = false; // be safe and issue an update.
            getLog().log(Log.WARN, e);
        }
        return result;
    }

    /**
     * When something has changed according to the service (either number of comments changed, or
     * the last comment date changed), we update our local data to reflect current service info.
     */
    private void updateLocalCommentInfo(CommentInquiryBase commentInquiry,
            /* @NonNull */CommentInfo originalInfo,
            /* @NonNull */ObjectCommentData serviceInfo) {
        CitationUrl url = originalInfo.getUrl();

        // Update the cache as if this was a fresh info fetch from the repository:
        CommentInfo newInfo = new CommentInfo(url, serviceInfo);
        // The cache is refreshed before the suppression check, so it reflects the service even in
        // test mode.
        CommentsHelper.updateCache(newInfo);

        // If the sesion of the request is still alive, and still valid, use it,
        // else use the admin session:
        SessionScopeManager requestingSession = getUsersSession(
                commentInquiry.getInitiatingSessionId());
        // Falls back to the admin session if the initiating session is gone or logged off.
        // getAdminSession throws IllegalStateException when none can be found.
        if (requestingSession == null || !requestingSession.isLoggedOn()) {
            requestingSession = getAdminSession();
        }

        if (_suppressModifications) {
            getLog().log(Log.WARN, "TEST MODE: Suppressing metadata change: (", originalInfo,
                    ") to (", serviceInfo, ")");
        } else {
            // Log this message at the same log level as was used to trace the service request:
            getLog().log(getServiceCallLogLevel(), "UPDATING comment status for (", url, ") to: ",
                    serviceInfo);
            // Only allow logoff changes while we're updating metadata:
            synchronized (requestingSession.getLocks().getLogoffLock()) {
                try {
                    CitationEntryInterface cei = getEntry(requestingSession, url);
                    // A reference comparison with a freshly fetched admin session. Only a
                    // read-only entry triggers the admin retry.
                    if (!cei.canWrite() && requestingSession != getAdminSession()) {
                        // Try again w/admin session (perhaps the current user
                        // doesn't have write access due to canonical mode folder,
                        // but the admin should).
                        cei = getEntry(getAdminSession(), url);
                    }
                    Date lastCommentDate = serviceInfo.getMostRecentCommentDate();
                    // A null service date is stored as -1, the same "no date" convention
                    // equivalentTimestamps accepts.
                    long newLastCommentLong = (lastCommentDate == null) ? -1L
                            : lastCommentDate.getTime();
                    // Each attribute is written only if it differs, so a count-only change does
                    // not rewrite the timestamp, and the reverse.
                    if (originalInfo.getTimestamp() != newLastCommentLong) {
                        // update has been requested:
                        cei.setTimestamp(CitationEntryInterface.COMMENTS_TIMESTAMP_NAME,
                                newLastCommentLong);
                    }
                    if (originalInfo.getNumComments() != serviceInfo.getNumberOfComments()) {
                        // update has been requested:
                        cei.setAttribute(CitationEntryInterface.COMMENT_COUNT_ATTRIBUTE,
                                String.valueOf(serviceInfo.getNumberOfComments()));
                    }
                    // Uses the L10N captured when the inquiry was queued, not the session chosen
                    // above.
                    updateKeywordsIfAppropriate(cei, originalInfo, commentInquiry.getL10N());
                } catch (Exception e) {
                    // Repository failures are logged through the session that attempted the write.
                    // They are not rethrown.
                    String msg = requestingSession.getL10N()
                            .processFormat("commentservicebridge.reposUpdateError.fmt.txt", url);
                    requestingSession.getLog(this).log(Log.WARN, msg, e);
                }
            }
        }
    }

    /**
     * Updates local keyword metadata iif it does not yet contain the "comment" keyword.
     */
    private static void updateKeywordsIfAppropriate(CitationEntryInterface cei,
            CommentInfo commentInfo, L10N l10n) throws CitationRepositoryException {
        // Keyword injection is skipped for non-file entries and when disabled by property.
        if (SUPPRESS_COMMENT_KEYWORD) {
            return;
        }
        if (!cei.isFile()) {
            return;
        }
        CitationFileInterface cfi = (CitationFileInterface) cei;
        // True when the originally displayed info had no comments, i.e. this update records the
        // first comment.
        boolean allowed = !commentInfo.hasComments();
        if (allowed || !ADD_KEYWORD_ONLY_ON_FIRST_COMMENT) {
            String commentKeyword = l10n.getString("comment.keyword.txt");
            // A missing or empty localized keyword falls back to "comment".
            if (CommonUtils.isEmpty(commentKeyword)) {
                commentKeyword = "comment"; // use the hardcoded keyword instead
            }
            ReportDescription reportDesc = cfi.getReportDescription();
            // A copy is made so the descriptor is changed only through setKeywords. LinkedHashSet
            // keeps the existing keyword order and prevents duplicates.
            Set<String> keywords = new LinkedHashSet<String>(reportDesc.getKeywords());
            // Metadata is written only when the keyword is absent, so repeated updates cause no
            // extra repository writes.
            if (!keywords.contains(commentKeyword)) {
                keywords.add(commentKeyword);
                reportDesc.setKeywords(keywords);
                cfi.updateMetadata(reportDesc); // potential exception
            }
        }
    }

    private CitationEntryInterface getEntry(SessionScopeManager requestingSession,
            CitationUrl url) throws CitationRepositoryException {
        CitationEntryInterface cei = AdapterFactory.getEntry(url, requestingSession);
        return cei;
    }

    private SessionScopeManager getUsersSession(int initiatingSessionId) {
        SessionScopeManager ssm = MultiSessionManager.instance()
                .getActiveSession(Integer.valueOf(initiatingSessionId));
        return ssm;
    }

    /**
     * Returns something that's got read/write privileges (typically the repository connection will
     * be non-null)
     */
    private SessionScopeManager getAdminSession() {
        SessionScopeManager ssm = null;
        try {
            ssm = MultiSessionManager.instance().getSessionForMetadataWrite();
        } catch (CitationLogonException e) {
            // Surfaces as a RuntimeException that the serviceXRequest catch logs.
            throw new IllegalStateException("Configuration error? Cannot locate admin", e);
        }
        return ssm;
    }

    private CommentServiceInterface getCommentService() {
        // An injected fake takes precedence over CommentServiceBean.
        if (_unittestFakeService != null) {
            return _unittestFakeService;
        }
        if (!CommentServiceBean.isInitialized()) {
            throw new IllegalStateException("CommentService is unavailable"); // protect caller
        }
        CommentServiceInterface service = CommentServiceBean.getCommentService();
        return service;
    }

    private class CommentServiceProxy {
        private CommentServiceInterface _service;

        public CommentServiceProxy() {
            _service = getCommentService();
        }

        public ObjectCommentData getObjectCommentData(long objectType, String objectId) {
            ObjectCommentData result;
            // With the service disabled, single lookups return 3 comments dated "now". This
            // usually differs from local info and so triggers updates.
            if (_proxyShouldUseService) {
                result = _service.getObjectCommentData(objectType, objectId);
            } else {
                result = new ObjectCommentData();
                result.setObjectType(objectType);
                result.setObjectId(objectId);
                result.setNumberOfComments(3);
                Date serviceLastCommentDate = new Date();
                result.setMostRecentCommentDate(serviceLastCommentDate);
            }
            return result;
        }

        public List<ObjectCommentData> getObjectCommentData(List<ObjectIdentity> objectIdList) {
            List<ObjectCommentData> result;
            if (_proxyShouldUseService) {
                result = _service.getObjectCommentData(objectIdList);
            } else {
                // With the service disabled, bulk lookups return no results, so bulk inquiries
                // never update anything.
                result = new ArrayList<ObjectCommentData>();
            }
            return result;
        }
    } // CommentServiceProxy

    // ------------------------------------------------------------------------
    /**
     * Basic structure for bridge inquiry.
     */
    abstract class CommentInquiryBase implements Comparable<CommentInquiryBase> {
        private int _initiatingSessionId;
        private L10N _l10n;

        /**
         * @param initiatingSessionId
         *            ID of the initiating session (may be gone at update time, in which case the
         *            admin session is used).
         */
        protected CommentInquiryBase(int initiatingSessionId, L10N l10n) {
            _initiatingSessionId = initiatingSessionId;
            _l10n = l10n;
        }

        /**
         * Single inquiries sort before bulk ones, so pending single checks are served first.
         * Inquiries of the same kind compare equal, and PriorityBlockingQueue does not keep FIFO
         * order among equal elements.
         */
        public int compareTo(CommentInquiryBase o) {
            int result;
            if (this.getClass().equals(o.getClass())) {
                result = 0;
            } else {
                result = (this instanceof CommentInquirySingle) ? -1 : 1;
            }
            return result;
        }

        protected int getInitiatingSessionId() {
            return _initiatingSessionId;
        }

        protected L10N getL10N() {
            return _l10n;
        }
    } // CommentInquiryBase

    /**
     * Used to inquire about a single item.
     */
    private class CommentInquirySingle extends CommentInquiryBase {
        private CommentInfo _commentInfo;

        CommentInquirySingle(CommentInfo commentInfo, int initiatorId, L10N l10n) {
            super(initiatorId, l10n);
            _commentInfo = commentInfo;
        }

        protected CommentInfo getCommentInfo() {
            return _commentInfo;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("inquiry for session (").append(getInitiatingSessionId()).append("), commentInfo(")
                    .append(getCommentInfo()).append(")");
            return sb.toString();
        }
    } // CommentInquirySingle

    /**
     * Used to inquire about multiple item.
     */
    private class CommentInquiryBulk extends CommentInquiryBase {
        private List<CommentInfo> _commentInfo;

        /**
         * @param commentInfo
         *            list must be non-null
         */
        CommentInquiryBulk(List<CommentInfo> commentInfo, int initiatorId, L10N l10n) {
            super(initiatorId, l10n);
            if (commentInfo == null) {
                throw new IllegalArgumentException("commentInfo list must be non-null");
            }
            _commentInfo = commentInfo;
        }

        protected List<CommentInfo> getCommentInfo() {
            return _commentInfo;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("bulk inquiry for session (").append(getInitiatingSessionId())
                    .append("), commentInfo[");
            int n = 1;
            for (CommentInfo commentInfo : getCommentInfo()) {
                sb.append("\n\t").append(n++).append(". ").append(commentInfo);
            }
            sb.append("\n\t]");
            return sb.toString();
        }
    } // CommentInquiryBulk

    // ------------------------------------------------------------------------
    // Private thread worker class
    /**
     * Implementation of the worker thread that processes items on the queue.
     */
    private class WorkerThread extends Thread implements ShutdownClientInterface {
        /** Sets up to operate as a daemon thread. */
        public WorkerThread() {
            super();
            // Daemon, so a pending take() never keeps the JVM alive. Shutdown is handled through
            // ShutdownClientRegistry.
            setDaemon(true);
            setName("CommentServiceBridge");
            ShutdownClientRegistry.instance().registerClient(this);
        }

        /** Processes queue inquiries. */
        @Override
        public void run() {
            try {
                for (;;) {
                    // Thread.interrupted() clears the flag. An interrupt noticed here, or one that
                    // makes take() throw, ends the loop.
                    if (!Thread.interrupted()) {
                        try {
                            CommentInquiryBase request = getQueue().take();
                            serviceRequest(request);
                        } catch (RuntimeException e) {
                            getLog().log(Log.WARN, e);
                        } catch (Error e) {
                            // Errors are logged and the loop continues, so the worker survives
                            // anything thrown while serving a request.
                            getLog().log(Log.ERROR, e);
                        }
                    } else {
                        // Interrupt flag has been set while we were finishing up:
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // done!
            } finally {
                // Deregisters however run() exits.
                ShutdownClientRegistry.instance().deregisterClient(this);
            }
        }

        /**
         * See <code>ShutdownClientInterface.completeShutdown</code>.
         */
        public void completeShutdown() {
            try {
                int maxTries = 20;
                // Keep interrupting, just in case we've lost the interrupt
                for (int i = 0; i < maxTries /* 20 seconds */ && super.isAlive(); i++) {
                    interrupt(); // try another interrupt
                    // sleep is static, so this pauses the thread calling completeShutdown, not the
                    // worker.
                    sleep(1000 /* 1 second */);
                }
            } catch (InterruptedException e) {
                // got interrupted... perhaps VM is exiting
                Thread.currentThread().interrupt(); // propagate and return
            }
        }

        /**
         * See <code>ShutdownClientInterface.initShutdown</code>.
         */
        public void initShutdown() {
            interrupt(); // try interrupting to halt the sleep cycle.
        }
    } // WorkerThread

    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    private BlockingQueue<CommentInquiryBase> getQueue() {
        return _queue;
    }

} // CommentServiceBridge
