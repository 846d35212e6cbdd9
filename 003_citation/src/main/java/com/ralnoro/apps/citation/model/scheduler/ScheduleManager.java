/*
 * Manages a session's report and burst schedules on a batch scheduler: capability checks, listing
 * with run history, creating, editing and deleting jobs, and time formatting. Listing reads a
 * per-manager ScheduleCache and on a miss queries the scheduler, optionally on a pool thread whose
 * timeouts are counted across all managers. Scheduling finds any existing job, may delete and
 * recreate it, then scheduleCommit connects it to the scheduler and either runs it now or sets a
 * recurring time event. The inner JobHelper wraps one job and caches its parsed options, report
 * URL, prompt set and authentication status.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.WorkerThreadInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdUtilImpl;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.services.scheduling.BurstBatchJob;
import com.ralnoro.report.services.scheduling.ReportBatchJob;
import com.ralnoro.report.services.scheduling.WRSBatchJob;
import com.ralnoro.report.services.scheduling.WRSCommandOptions;
import com.ralnoro.report.services.scheduling.WRSCommandOptionsParser;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.SchedulerServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances are built only through createScheduleManager, since the constructor is private. Every
 * setting below is a static final read once when the class loads, so later changes to the property
 * source are not seen by these fields.
 */
public class ScheduleManager {
	private static final boolean COPY_CREDENTIALS_FROM_SESSION;
	static {
		 // When true, each new manager copies the session's logon name and password into its OMR
		 // credential, so needUserCredentials reports false from the start.
		 COPY_CREDENTIALS_FROM_SESSION =
			 PropertyHelper.getPropertyAsBool(
				"wrs.schedulemanager.useSessionCredentials", true);
	}
	
	/**
	 * Trigger duration, in minutes, passed to the setTimeEvent() method of WRSBatchJob.
	 */
	private static final int TRIGGER_DURATION_MINUTES =
		PropertyHelper.getPropertyAsInt(
			"wrs.schedulemanager.triggerDurationMinutes", 30);
	
	/**
	 * For Queries of Scheduling (Flows), the query can take a long time,
	 * hanging this session up like everybody else.
	 */
	private static final boolean LOOKUP_SHOULD_BE_THREADED =
		PropertyHelper.getPropertyAsBool(
				"wrs.schedulemanager.lookupInSeparateThread", true);
	
	/**
	 * Seconds to wait for a threaded lookup before giving up.
	 */
	private static final int LOOKUP_TIMEOUT_SECONDS =
		PropertyHelper.getPropertyAsInt(
				"wrs.schedulemanager.timeoutSeconds", 120);
	
	/**
	 * Number of minutes before retrying a lookup once its timed out.
	 */
	private static final int LOOKUP_TIMEOUT_RETRY_MINUTES =
		PropertyHelper.getPropertyAsInt(
				"wrs.schedulemanager.timeoutRetryMinutes", 30);
	/**
	 * Retry window in milliseconds; with the default of 30 minutes it is 30 * 60000 = 1,800,000.
	 * The 1000L makes the product long arithmetic.
	 */
	private static final long LOOKUP_TIMEOUT_RETRY_MSEC =
		LOOKUP_TIMEOUT_RETRY_MINUTES * (60 * 1000L);
	
	/**
	 * If we get a timeout on a lookup, this many failures are allowed before
	 * we stop giving any new threads a chance, and wait for LOOKUP_TIMEOUT_RETRY
	 * before trying again.
	 */
	private static final int LOOKUP_TIMEOUT_FAILURES_ALLOWED =
		PropertyHelper.getPropertyAsInt(
				"wrs.schedulemanager.timeoutFailuresAllowed", 0);
	
	/**
	 * When true, only jobs on this scheduling server whose flows are not
	 * marked for deletion are shown.
	 */
	private static final boolean FILTER_JOBS_SHOWN =
		PropertyHelper.getPropertyAsBool(
				"wrs.schedulemanager.filterJobsShown", true);
	
	/**
	 * When a report is scheduled, we upgrade the version of the report.
	 */
	private static final boolean SHOULD_UPGRADE_OLD_REPORTS =
		PropertyHelper.getPropertyAsBool(
				"wrs.schedulemanager.upgradeOldReports", true);
		
	static final boolean USE_SINGLE_SCHEDULE_APPROACH =
		PropertyHelper.getPropertyAsBool(
			"wrs.schedulemanager.useSingleScheduleApproach", true);

	/**
	 * Upper bound for the user's history preference. getCurrentMaxHistoryCount and
	 * setCurrentMaxHistoryCount both measure against it.
	 */
	private static final int ABSOLUTE_MAX_HISTORY;
	private static final int DEFAULT_MAX_HISTORY;
	static {
		//  the absolute max is kept within 1..50
		int max =
			PropertyHelper.getPropertyAsInt(
					"wrs.schedulemanager.absoluteMaxHistory", 10);
		// For example, a configured 80 becomes min(50, 80) = 50 and then max(1, 50) = 50, while a
		// configured 0 becomes max(1, 0) = 1.
		max = Math.max(1, Math.min(50, max));
		ABSOLUTE_MAX_HISTORY = max;

		// Used by getCurrentMaxHistoryCount when the user's stored preference is negative, above
		// the absolute max, or cannot be read.
		DEFAULT_MAX_HISTORY =
			PropertyHelper.getPropertyAsInt(
					"wrs.schedulemanager.defaultMaxHistory", 3);
	}
	
	/**
	 * if this is true, scheduling uses the system time zone instead of the user's
	 */
	private static final boolean FORCE_USER_TO_SYSTEM_TIME_ZONE =
		PropertyHelper.getPropertyAsBool(
				"wrs.schedulemanager.forceSystemTimeZone", false);
	/**
	 * Set once the check for logging the system time zone override notice has been done.
	 */
	private static boolean _systemTimezoneOverrideLogAnalysisComplete = false; 

	
	/**
	 * Builds a manager for the session. The first time any manager is created after the class
	 * loads, it logs a warning naming the system time zone if scheduling is forced to it. The flag
	 * is set even when forcing is off, so the check runs only once.
	 */
	public static ScheduleManager createScheduleManager(SessionScopeManager session) {
		ScheduleManager rval = new ScheduleManager(session);
		
		if (!_systemTimezoneOverrideLogAnalysisComplete) {
	        if (FORCE_USER_TO_SYSTEM_TIME_ZONE) {
	        	Locale locale = LogHelper.getLoggingLocale();
				TimeZone tz = TimeZone.getDefault();
				String tzStr = new TimeZoneHelper(locale, new Date()).toLongName(tz);
				SessionScopeManager.getLogWOSession(rval).log(Log.WARN,
						new LogL10N("wrs.schedulemanager.overrideNoticeUseSystemTZ.fmt.txt", tzStr));
	        }
	        _systemTimezoneOverrideLogAnalysisComplete = true;
		}
		
		return rval;
	}
	
	//  instance data
	//  -------------
	private SessionScopeManager			_session;
	/**
	 * User name from the session's user context, or an empty string if it could not be read.
	 */
	private String						_myName;
	private Log							_log;
	private LowLevelScheduleServices    _lowLevelServices;
	private ScheduleCache				_scheduleCache;
	/**
	 * Shared credential for the scheduling server. When it is null, getLSFCredential replaces it
	 * with _omrCredential.
	 */
	private SchedulingCredential		_schedulingCredential;
	/**
	 * The user's own credential. It is null until setOMRCredentials runs and again after
	 * invalidateCredentials.
	 */
	private SchedulingCredential		_omrCredential;
	private DateFormat					_dateTimeFormat;
	private Calendar					_utilCalendar;
	private DateFormat					_timeFormat;
	private TimeZone 					_systemDefaultTZ;
	private WRSBurstHelper				_burstHelper;
	/**
	 * Lazily resolved tree of the user's scheduling directory. It stays null, and is looked up
	 * again on each call, while the directory cannot be modified.
	 */
	private Tree						_usersScheduleFolder;
	/**
	 * Cached history length; null until getCurrentMaxHistoryCount reads the user preference or
	 * setCurrentMaxHistoryCount sets it.
	 */
	private Integer						_maxHistoryCount;
	private PromptSetDescriptionCache	_promptSetDescriptionCache;

	//  for threaded lookup coordination
	private static Object				_sharedTimeoutLock = new Object();
	/**
	 * Static, so shared by every manager in the process. Timeouts in one session's lookups can
	 * make lookups in all sessions fail at once until the retry window passes. Guarded by
	 * _sharedTimeoutLock.
	 */
	private static int					_numRecentTimeoutFailures = 0;
	/**
	 * Time of the most recent timeout, on the CommonUtils.now() clock, used to measure the retry
	 * window.
	 */
	private static long					_lastTimeoutTime;
	
	//  private constructor
	//  -------------------
	private ScheduleManager(SessionScopeManager session) {
		_session = session;
		
		session.getTimeZone();

		try {
			// A failure to read the user name is logged and leaves an empty name rather than
			// stopping construction.
			_myName = session.getUserContext().getName();
		} catch (Exception e) {
			_session.getLog(this).log(Log.INFO, "Unexpected", e);
			_myName = "";
		}
		
		if (COPY_CREDENTIALS_FROM_SESSION) {
			CitationLogonCredential logonCredential = session.getLogonCredential();
			setOMRCredentials(logonCredential.getName(), logonCredential.getPassword());
		}
		
		//  get LSF Credential
        try {
 			// If the shared credential cannot be obtained, the warning is logged and the field
 			// stays null; getLSFCredential later substitutes the OMR credential.
 			_schedulingCredential = SchedulingCredentialHelper.instance().getSharedSchedulingCredential();
		} catch (WRSSchedulerException e) {
			session.getLog(this).log(Log.WARN, "Failure obtaining Scheduling Credential", e);
		}

		// The cache is created last because it receives this manager; all cache access goes
		// through getScheduleCache.
		_scheduleCache = new ScheduleCache(this);
	}
	
	
	//  (public) utility methods
	//  ------------------------	

	/**
	 * Verifies that the user may schedule the given report or folder.
	 * <p>
	 * Folders require the folder scheduling capability.  Reports require either the
	 * capability to schedule any report, or the capability to schedule own reports
	 * together with ownership of the report.
	 * </p>
	 * @param reportOrFolder
	 * @throws WRSSchedulerCapabilityException
	 */
	public synchronized void verifyAuthorization(CitationEntryInterface reportOrFolder)
	throws WRSSchedulerCapabilityException, CitationRepositoryException {
		// Folders are judged only by the folder capability; no ownership check applies to them.
		if ((reportOrFolder != null) && reportOrFolder.isDirectory()) {
			verifyAuthorizationScheduleFolder();
			return;
		}
		
		// Only files and null reach here. With the schedule-any capability, no ownership check is
		// made.
		Capabilities capabilities = _session.getCapabilities();
		if (capabilities.isScheduleAnyReportAllowed()) {
			return;
		}
		
		//  capability test - 
		if (!capabilities.isScheduleOwnReportAllowed()) {
			String resourceBundleKey = 
				"wrs.schedulemanager.errorNotAuthorizedToSchedule.txt";
			String msg = new LogL10N(resourceBundleKey).toString();
			throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
		}
		
		// Reaching here means the user may schedule only their own reports. A null argument passes
		// the directory test above and ends with the own-reports error below, because report is
		// then null.
		CitationFileInterface report = (CitationFileInterface) reportOrFolder;
		
		if ((report != null) && report.iAmTheOwner()) {
			return;
		}
		
		String resourceBundleKey = 
			"wrs.schedulemanager.errorOnlyAuthorizedToScheduleOwnReports.txt";
		String msg = new LogL10N(resourceBundleKey).toString();
		throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
	}
	
	//  Row-level permissions
	private void verifyRowLevelPermissions(SessionScopeManager session, CitationEntryInterface reportOrFolder)
			throws WRSSchedulerException, CitationRepositoryException {
		// no security for directories
		if ((reportOrFolder != null) && reportOrFolder.isDirectory()) {
			return;
		}
		
		// Anything that is not a directory is treated as a report file. If its information maps
		// are not secured, scheduling is refused with CODE_ROW_LEVEL_PERMISSION_FAILURE, and the
		// message names the file without its extension.
		boolean isSecure = InformationMapSecurity.getInstance(session)
				.areReportInformationMapsSecure((CitationFileInterface) reportOrFolder, session);
		if (!isSecure) {
			String msg = new LogL10N("wrs.model.security.report.using.unsecured.map.fmt.txt",
					reportOrFolder.getCitationUrl().getFileNameWOExtension()).toString();
			WRSSchedulerException e = new WRSSchedulerException(msg);
			e.setExceptionCode(WRSSchedulerException.CODE_ROW_LEVEL_PERMISSION_FAILURE);
			throw e;
		}
	}
	
	/**
	 * Checks the bursting capability first, then applies verifyAuthorization to the definition's
	 * report, so the user needs both rights.
	 */
	public synchronized void verifyAuthorizationScheduleBurst(WRSBurstDefInterface burstDef) 
    throws WRSSchedulerCapabilityException, CitationRepositoryException, BurstException {
		boolean allowed =
			_session.getCapabilities().isBurstingAllowed();		
		if (!allowed) {
			String resourceBundleKey =
				"wrs.schedulemanager.errorNotAuthorizedToDistribute.txt";
			String msg =
				new LogL10N(
					"wrs.schedulemanager.errorNotAuthorizedToDistribute.txt").toString();
			throw new WRSSchedulerCapabilityException(msg, "wrs.schedulemanager.errorNotAuthorizedToDistribute.txt");
		}

		CitationFileInterface report = burstDef.getReport();
		verifyAuthorization(report);
	}
	
	/**
	 * Base check used by listing and deleting. It only requires that scheduling is generally
	 * allowed, not the right to schedule a particular report.
	 */
	private void verifyAuthorizationMinimumSchedulingRights() throws WRSSchedulerCapabilityException {
		if (!getSession().getCapabilities().isSchedulingGenerallyAllowed()) {
			String resourceBundleKey = 
				"wrs.schedulemanager.errorNotAuthorizedToSchedule.txt";
			String msg = new LogL10N(resourceBundleKey).toString();
			throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
		}
	}

	private void verifyAuthorizationScheduleFolder() throws WRSSchedulerCapabilityException {
		if (!getSession().getCapabilities().isSchedulingFolderAllowed()) {
			String resourceBundleKey = 
				"wrs.schedulemanager.errorNotAuthorizedToScheduleFolders.txt";
			String msg = new LogL10N(resourceBundleKey).toString();
			throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
		}
	}
	
	/**
	 * @return the scheduled entries, without run history
	 * @throws WRSSchedulerException
	 */
	public ScheduledReportEntryInterface[] getScheduledReportEntriesNoHistory()
	throws WRSSchedulerException {
		// Filling the holder fetches history as well, so on an empty cache this costs the same
		// scheduler round trip as getScheduledReportEntriesAndHistory.
		ScheduledReportEntriesHolder schedulesWithHistory =
			getScheduledReportEntriesAndHistory();
		
		ScheduledReportEntryInterface[] rval =
			schedulesWithHistory.getScheduled();
		return rval;
	}

	/**
	 * Get all of the scheduled and historical reports for a given session.
	 * <p>
	 * The entries come straight from the cache when available, otherwise the
	 * scheduler is queried and the result is cached.
	 * </p>
	 * @return
	 * @throws WRSSchedulerException
	 */
	public ScheduledReportEntriesHolder getScheduledReportEntriesAndHistory()
	throws WRSSchedulerException {
		ScheduledReportEntryInterface[] jobsAndHistory;
		ScheduleCache cache;
		
		// The lock on this manager is held only while reading the cache and while building the
		// holder, not during the scheduler query. Other synchronized calls on the same manager are
		// therefore not blocked by a slow lookup.
		synchronized (this) {
			verifyAuthorizationMinimumSchedulingRights();
			//  First, see if we have this in the cache - IF we have to run over the network to get
			//  them, then we will then call synchronized block again to produce the holder
			cache = getScheduleCache();
			jobsAndHistory = cache.getEntries();
		}

		// A null cache result means a miss. The lookup stores its own result in the cache before
		// returning.
		if (null == jobsAndHistory) {
			//  worker method for going to the scheduler
			jobsAndHistory = lookupScheduledReportEntriesThreaded();
		}
		
		ScheduledReportEntriesHolder rval;
		synchronized (this) {
			// The cache instance captured above supplies the time the entries were filled.
			rval =
				new ScheduledReportEntriesHolder(jobsAndHistory,
						cache.getDateScheduledReportEntriesFilled());
		}

		return rval;
	}
	
	/**
	 * Looks up the entries, in a separate thread with a timeout if so configured,
	 * otherwise directly.
	 * @return
	 * @throws WRSSchedulerException
	 */
	private ScheduledReportEntryInterface[] lookupScheduledReportEntriesThreaded()
	throws WRSSchedulerException {
		ScheduledReportEntryInterface[] rval;
		
		// Threaded mode limits the wait to LOOKUP_TIMEOUT_SECONDS, 120 by default. Direct mode
		// blocks the caller until the scheduler answers.
		if (LOOKUP_SHOULD_BE_THREADED) {
			rval = lookupScheduledReportEntriesThreaded(LOOKUP_TIMEOUT_SECONDS);
		} else {
			rval = _lookupScheduledReportEntries();
		}
		
		return rval;
	}
	
	/**
	 * Runs the lookup on a pool thread and waits up to timeoutSec seconds. Timeouts are counted in
	 * the shared static state. Once the count exceeds LOOKUP_TIMEOUT_FAILURES_ALLOWED, calls
	 * within the retry window fail at once with CODE_TIMEOUT instead of starting another lookup.
	 * With the default of 0 allowed failures, a single timeout blocks further lookups for 30
	 * minutes.
	 */
	private ScheduledReportEntryInterface[] lookupScheduledReportEntriesThreaded(int timeoutSec)
	throws WRSSchedulerException {
		synchronized (_sharedTimeoutLock) {
			if (_numRecentTimeoutFailures > LOOKUP_TIMEOUT_FAILURES_ALLOWED) {
				if (CommonUtils.now() <= _lastTimeoutTime + LOOKUP_TIMEOUT_RETRY_MSEC) {
					//  we are not ready to retry the query yet, odds are it would result 
					//  in another timeout
					long  msecUntilRetry = (_lastTimeoutTime + LOOKUP_TIMEOUT_RETRY_MSEC) - CommonUtils.now();
					// Example: 90,000 ms left gives 90000 / 60000 = 1, plus 1, so the message says
					// 2 minutes. With 0 ms left it still says 1.
					int minutesUntilRetry = (int) (msecUntilRetry / 60000) + 1;   //  +1 is ceiling, avoid saying zero
					String msg =
						new LogL10N("wrs.schedulemanager.errorServerTimeout.fmt.txt", minutesUntilRetry).toString();
					WRSSchedulerException timeout = new WRSSchedulerException(msg);
					timeout.setExceptionCode(WRSSchedulerException.CODE_TIMEOUT);
					throw timeout;
				}
				// The window has passed, so the count is cleared and one more lookup may start.
				_numRecentTimeoutFailures = 0;
			}
		}

		ThreadedLookup lookupEngine = new ThreadedLookup();
		WorkerThreadInterface workerThread =
			ThreadPool.instance().executeAsynchronously(lookupEngine);
		// The wait returns after the timeout even if the lookup is still running, and this method
		// does not stop the worker. If the worker finishes later, it still fills the cache and
		// clears the shared failure count.
		workerThread.waitForWorkToComplete(timeoutSec * 1000L);

		// The volatile flag is written last, in the worker's finally block. Once it reads true
		// here, the result and exception fields written before it are visible.
		if (!lookupEngine._operationComplete) {
			synchronized (_sharedTimeoutLock) {
				_numRecentTimeoutFailures++;
				_lastTimeoutTime = CommonUtils.now();
				String msg = new LogL10N("wrs.schedulemanager.errorServerTimeout.txt").toString();
				WRSSchedulerException timeout = new WRSSchedulerException(msg);
				timeout.setExceptionCode(WRSSchedulerException.CODE_TIMEOUT);
				throw timeout;
			}
		}
		
		// A completed run sets one of the three result fields. A scheduler exception is rethrown
		// as is, any other throwable is wrapped, and otherwise the response is returned.
		if (null != lookupEngine._caughtException) {
			throw lookupEngine._caughtException;
		}
		if (null != lookupEngine._unexpectedRuntimeOrError) {
			String unexpected = new LogL10N("wrs.generalException.unexpectedFailure.txt").toString();
			throw new WRSSchedulerException(lookupEngine._unexpectedRuntimeOrError, unexpected);
		}
		if (null != lookupEngine._response) {
			return lookupEngine._response;
		}
		
		//  should never get here!!  
		throw new WRSSchedulerException("CODE BUG - lookup neither returned a response, nor an exception");
	}
	
	/**
	 * Holds the outcome of one lookup for the waiting thread. A new instance is made for each
	 * call, so its fields are never shared between lookups.
	 */
	private class ThreadedLookup
	implements Runnable {
		private volatile boolean _operationComplete;
		private WRSSchedulerException _caughtException;
        private Throwable _unexpectedRuntimeOrError;
		private ScheduledReportEntryInterface[] _response;
        
		public void run() {
			try {
				_response = _lookupScheduledReportEntries();
                return;
				
			} catch (WRSSchedulerException e) {
				_caughtException = e;
				return;
			} catch (RuntimeException e) {
	            _unexpectedRuntimeOrError = e;
	            return;
			} catch (Error e) {
	            _unexpectedRuntimeOrError = e;
	            return;
			} finally {
				// Every completed run, successful or failed, clears the shared timeout count. The
				// completion flag is set after all result fields.
				synchronized (_sharedTimeoutLock) {
					_numRecentTimeoutFailures = 0;
				}
				_operationComplete = true;
			}
		}
	}
	
	/**
	 * Locates all the scheduled reports of the user together with their recent run
	 * history, and caches the result.
	 * @return
	 * @throws WRSSchedulerException
	 */
	private ScheduledReportEntryInterface[] _lookupScheduledReportEntries()
	throws WRSSchedulerException {
		//  get all jobs (each representing a schedule) all at 1-time as well as the
		//  most recent history.
		//  --------------------------------------------------------------------------
		SessionScopeManager session = getSession();
		Log log = getLog();
		List jobs = new ArrayList();
		List scheduledReportEntries = new ArrayList();
		Time timeFutureFlow = null;

		Time time = new Time("lookupScheduledReportEntries()");
		try {
			Time findReportJobsTime = new Time("findReportJobs()");
			// Finds the user's jobs in one call. A nonzero status skips the history and
			// future-entry steps, so an empty array is sorted, cached and returned.
			int status = WRSBatchJob.findReportJobs(session.getUserContext(), true, jobs);
			findReportJobsTime.end();
			String statusStr = ScheduleUtils.interpretBatchStatus(status);
			String message = getMessageFromStatus(statusStr, status);
			log.log(Log.DEBUG, time, " (", message, "), RESULTS: (", jobs, ")");

			Time getJobHistoryListTime = new Time("getJobHistoryList()");
			if (status == 0) {
				String scheduleServerName =
					getLowLevelServices().getSchedulerComponentName();
				// Filtering happens before history is fetched, so history is requested only for
				// jobs on this scheduling server whose flows are not being deleted.
				jobs = filterJobs(scheduleServerName, jobs);
        		FlowHistory[] rawHistory = lookupHistoryForJobs(jobs);
        		
        		// Each history record becomes a past entry tied to the first job whose flow has
        		// the same name. Records with no matching job, and entries that fail to build, are
        		// left out.
        		for (FlowHistory flowHist : rawHistory) {
        			WRSBatchJob job = locateJobForHist(flowHist, jobs);

                	if (job != null) {
                		JobHelper jobHelper = new JobHelper(job);
                		try {
							ScheduledReportEntryInterface reportEntry =
								ScheduledReportEntry.createPastScheduledReportEntry(
										        this, job, flowHist, jobHelper.getDeployedJobId());
	
							scheduledReportEntries.add(reportEntry);
						} catch (WRSSchedulerException e) {
							log.log(Log.INFO, 
									new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
						}
                	}
        		}
        		
	    		getJobHistoryListTime.end();

	    		timeFutureFlow = new Time("get IRecurrenceInfo for each job");
				// One future entry is then added per job, so the array mixes past runs and
				// upcoming schedules; ScheduledReportEntriesHolder later separates them by status
				// code.
				wrsBatchJobsToEntries(jobs, scheduledReportEntries);
			}
			
			log.log(Log.DEBUG, "lookupScheduledReportEntries().  3 times are\n\t",
					findReportJobsTime, "\n\t",
			 		getJobHistoryListTime, "\n\t", timeFutureFlow);
			
			ScheduledReportEntryInterface[] rval = new ScheduledReportEntryInterface[scheduledReportEntries.size()];
			rval = (ScheduledReportEntryInterface[]) scheduledReportEntries.toArray(rval);
			// Arrays.sort on objects relies on their natural ordering. Any runtime failure here is
			// wrapped by the catch below.
			Arrays.sort(rval);
			
			//  proceed to cache the results and return
			setEntriesCache(rval);
			log.log(Log.DEBUG, "Scheduled Reports: ", rval);
			return rval;

		} catch (WRSSchedulerException e) {
			throw e;
		} catch (Exception e) {
			// Checked and runtime failures other than scheduler exceptions are wrapped, so callers
			// see a single exception type.
			throw new WRSSchedulerException(e, "lookupScheduledReportEntries");
		}
	}

	/**
	 * Turns each job into a future entry: it authenticates the job, reads its recurrence, resolves
	 * its schedule URL and records the owner when that is not this user. Jobs whose item is
	 * missing from the repository, or that fail with a scheduler exception, are logged and
	 * skipped, so one bad job does not empty the list. RemoteException and MdException still
	 * propagate.
	 */
	private void wrsBatchJobsToEntries(List<WRSBatchJob> jobs, List<ScheduledReportEntryInterface> entries)
	throws RemoteException, MdException {
		SessionScopeManager session = getSession();

		for (WRSBatchJob job: jobs) {
			JobHelper jobHelper = new JobHelper(job);
			
			try {
				jobHelper.authenticate();
			
				ScheduleData scheduleData =
					jobHelper.getIRecurrenceInfoBasedScheduleData();
	    		
	    		CitationUrl url = ScheduleUtils.determineScheduleUrl(session, job);  
	
				ScheduledReportEntry reportEntry =
					ScheduledReportEntry.createFutureScheduledReportEntry(
							this, scheduleData, url, jobHelper.getDeployedJobId());
				reportEntry.setOwnerIdIfNotMe(jobHelper.determineOwnerIfNotMe());
				entries.add(reportEntry);
    		} catch (CitationRepositoryException e) {
    			//  the scheduled item could not be located in the repository; skip it
				getLog().log(Log.INFO, "Could not get URL for schedule, likely the file has been deleted."
								     + "  IGNORING", e);
    		} catch (WRSSchedulerException e) {
				getLog().log(Log.INFO, 
					new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
    		}
		}
	}
	
	/**
	 * Keeps only the jobs on the given scheduling server whose flows are not
	 * marked for deletion.
	 */
	private List filterJobs(String scheduleServerName, List jobs) {
		// With filtering off, the list is returned as given, including jobs from other scheduling
		// servers and flows marked for deletion.
		if (!FILTER_JOBS_SHOWN) {
			return jobs;
		}
		List rval = new ArrayList(jobs.size());
		for (Object jobObject: jobs) {
			// Any exception while inspecting a job, including a failed cast, drops that job
			// without logging.
			try {
				WRSBatchJob job = (WRSBatchJob) jobObject;
				DeployedFlow flow = job.getFlow();
				
				//  check the service its under
				String jobsServerName = 
					flow.getSchedulerComponent().getName();
				if (!scheduleServerName.equals(jobsServerName)) {
					continue;
				}
				if (isDeletedFlow(flow)) {
					continue;
				}
				
				rval.add(job);
				
			} catch (Exception e) {
				//  ignore
			}
		}
		return rval;
	}

	/**
	 * A flow counts as deleted when its transform role is SCHEDULER_FLOW_DELETE, or when the role
	 * cannot be read. Unreadable flows are therefore hidden rather than shown.
	 */
	private boolean isDeletedFlow(DeployedFlow flow) {

		boolean rval;
		try {
			String transformRole = flow.getMetadataObject().getTransformRole();
			rval = transformRole.equals("SCHEDULER_FLOW_DELETE");
		} catch (RuntimeException e) {
			rval = true;
		} catch (RemoteException e) {
			rval = true;
		}
		return rval;
	}

	/**
	 * Linear search returning the first job whose flow name matches, or null. Matching m history
	 * records against n jobs costs up to n times m comparisons.
	 */
	private WRSBatchJob locateJobForHist(FlowHistory flowHist, List jobs) {
		WRSBatchJob rval = null;
		
		String nameToLookFor = flowHist.getFlowName();
		
		for (Object jobObject: jobs) {
			try {
				WRSBatchJob job = (WRSBatchJob) jobObject;
				String jobFlowName = job.getFlow().getName();
				if (!nameToLookFor.equals(jobFlowName)) {
					continue;	
				}
				rval = job;
				break;
			} catch (Exception e) {
				getLog().log(Log.INFO, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
				continue;
			}
		}
		
		return rval;
	}

	/**
	 * Passes the current history limit and the scheduling credential's name and password to the
	 * scheduler's history query, then copies the returned list into an array.
	 */
	private FlowHistory[] lookupHistoryForJobs(List jobs)  
	throws Exception {
		List rawHistory = 
		      BatchJob.getJobHistoryList(jobs, 
		    		                getLowLevelServices().getSchedulerComponent(),
		                		    getLSFCredential().getUserName(),
		                		    getLSFCredential().getPw(),
		                		    getCurrentMaxHistoryCount());

        FlowHistory[] rval = new FlowHistory[rawHistory.size()];
        rval = (FlowHistory[]) rawHistory.toArray(rval);
        return rval;
	}
	
	/**
	 * Takes a lookup key and finds the matching scheduled entry among the
	 * schedules of its report.
	 * @param lookupKey
	 * @return the matching entry, or null if none
	 * @throws WRSSchedulerException
	 */
	public synchronized ScheduledReportEntryInterface getScheduledReportEntryFromLookupKey(
		String lookupKey)
				throws WRSSchedulerException {
		
		// A malformed key is reported as a scheduler exception rather than escaping as a runtime
		// exception.
		ScheduledReportEntry.LookupKeyHolder holder;
		try {
			holder = new ScheduledReportEntry.LookupKeyHolder(lookupKey);
		} catch (RuntimeException e) {
			throw new WRSSchedulerException(e, "code bug: Improper lookup key");
		}

		CitationUrl reportUrl = holder.getReportUrl();
    	String deployedJobId  = holder.getDeployedJobId();
    	boolean seeOnlyMyEntries = false;
    	// seeOnlyMyEntries is false, but filterConsideringAllUsersCapability still keeps only the
    	// user's own entries when the user may not schedule any report. For such a user, a key for
    	// another user's schedule yields null.
    	ScheduledReportEntryInterface[] candidates =
			(holder.isBatch()
		        ?  getScheduledEntriesForReport_Batch(reportUrl, seeOnlyMyEntries)
		        :  getScheduledEntriesForReport_Burst(reportUrl, seeOnlyMyEntries));
		
    	ScheduledReportEntryInterface rval = null;
    	for (ScheduledReportEntryInterface candidate : candidates) {
    		// Null candidates, which the burst path can produce, are skipped. The match is by
    		// deployed job id.
    		if ((candidate != null) && deployedJobId.equals(candidate.getDeployedJobId())) {
    			rval = candidate;
    			break;
    		}
    	}
    	
    	return rval;
	}

	/*
	 *	@param seeOnlyMyEntries - when true, or when the user may not schedule any
	 *		report, only the entries the user owns are returned.
	 */
	public synchronized
	ScheduledReportEntryInterface[] getScheduledEntriesForReport_Batch(
			CitationUrl reportUrl,
			boolean seeOnlyMyEntries)
	throws WRSSchedulerException {
		// Refreshes the report's schedule metadata, finds its jobs and converts them into future
		// entries. A nonzero find status returns an empty array rather than failing.
		List<WRSBatchJob> jobs = new ArrayList<WRSBatchJob>(1);
		List<ScheduledReportEntryInterface> entries = new ArrayList<ScheduledReportEntryInterface>(1);
		
		try {
			EntryInterface reportEntry =
				getEntryInterface(reportUrl).getImpl();
			int status = findReportJobs(reportEntry, jobs);

			if (status == 0) {
				wrsBatchJobsToEntries(jobs, entries);
				filterConsideringAllUsersCapability(seeOnlyMyEntries, entries);
			}
		} catch (Exception e) {
			// Every failure is logged at WARN before it is rethrown. Scheduler exceptions pass
			// unchanged; others are wrapped with an empty context.
			getLog().log(Log.WARN, e);
			if (e instanceof WRSSchedulerException) {
				throw (WRSSchedulerException) e;
			}
			throw new WRSSchedulerException(e, "");
		}

		   
		ScheduledReportEntryInterface[] rval =
			entries.toArray(sreiPrototype );

		return rval;		
	}

	/**
	 * Zero-length array used only as the type argument for toArray. For an empty list toArray
	 * returns it itself, which has no elements to change.
	 */
	private static final ScheduledReportEntryInterface[] sreiPrototype = new ScheduledReportEntryInterface[0];
	
	public synchronized
		ScheduledReportEntryInterface[] getScheduledEntriesForReport_Burst(
				CitationUrl reportUrl,
				boolean seeOnlyMyEntries)
		throws WRSSchedulerException {
		ArrayList<ScheduledReportEntryInterface> entries = new ArrayList<ScheduledReportEntryInterface>(1);
		
		try {
			CitationFileInterface file = 
				(CitationFileInterface) getEntryInterface(reportUrl);
			
            // Each burst definition of the report contributes one entry from
            // getScheduledBurstEntry, which is null when the definition has no job. Those nulls
            // stay in the array unless the ownership filter runs and removes them.
            WRSBurstDefInterface[] burstDefinitions = new WRSBurstHelper(getSession()).findExistingBurstDefinitions(file);
            if (burstDefinitions.length > 0) {
    			for (WRSBurstDefInterface burstDefinition : burstDefinitions) {
    				entries.add(getScheduledBurstEntry(burstDefinition));    				
    			}
    			filterConsideringAllUsersCapability(seeOnlyMyEntries, entries);
    		}
		} catch (BurstException e) {
			throw new WRSSchedulerException(e, "");
		} catch (CitationRepositoryException e) {
			throw new WRSSchedulerException(e, "");
		}

		return entries.toArray(sreiPrototype);
	}
	
    /**
     * Checks bursting and report rights, then looks up the jobs of the definition's transformation
     * and builds a future entry from the first job found. With a nonzero status or no job it
     * returns null. Other jobs in the result are ignored.
     */
    public synchronized ScheduledReportEntryInterface getScheduledBurstEntry(WRSBurstDefInterface burstDef)
    throws WRSSchedulerException {
    	try {
    		verifyAuthorizationScheduleBurst(burstDef);
			List results = new ArrayList(1);
			Transformation burstTransform = getTransformation(burstDef.getEntityKey());
			
			int status = findBurstJobs(burstTransform, results);
    		ScheduledReportEntry rval;
    		
    		if (status != 0 || results.isEmpty()) {
    			rval = null;
    			
    		} else {
    			BurstBatchJob job = (BurstBatchJob) results.get(0);
        		JobHelper jobHelper = new JobHelper(job);

        		// A failed authentication stops here with an error naming the definition's URL,
        		// before the schedule is read.
        		status = jobHelper.authenticate();
    			throwOnError(status,
    					getL10N().getString("schedule.manager.status.operation.authenticate.txt"),
    					burstDef.getUrl(),
    					null // no ScheduleData ever created in this case
    					);				
    			ScheduleData scheduleData = jobHelper.getIRecurrenceInfoBasedScheduleData();    				    				
    			rval = ScheduledReportEntry.createFutureScheduledReportEntry(
    					this, scheduleData, burstDef.getUrl(), jobHelper.getDeployedJobId());
    			rval.setOwnerIdIfNotMe(jobHelper.determineOwnerIfNotMe());
    		}

    		return rval;

    	} catch (WRSSchedulerException e) {
    		throw e;
    	} catch (Exception e) {
        	WRSSchedulerException se =
        		new WRSSchedulerException(e, new LogL10N("wrs.generalException.unexpectedFailure.txt").toString());
    		getLog().log(Log.WARN, e, "getScheduleBurstEntry");

    		throw se;
    	}
    }
    
    /**
     * Runs only when filtering applies, and then removes in place, through the iterator, every
     * entry that is null or not owned by the user. When the user may schedule any report and
     * seeOnlyMyEntries is false, the list is left as is, nulls included.
     */
    private void filterConsideringAllUsersCapability(boolean seeOnlyMyEntries, List<ScheduledReportEntryInterface> entries) {
    	if (seeOnlyMyEntries || !getSession().getCapabilities().isScheduleAnyReportAllowed()) {
    		for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
    			ScheduledReportEntryInterface scheduledReportEntry = 
    				(ScheduledReportEntryInterface) iterator.next();

    			if ((scheduledReportEntry != null) && scheduledReportEntry.iAmOwner()) {
    				continue;
    			}
    			iterator.remove();
    		}
    	}
    }

    /**
     * Created on first use and reused afterwards. JobHelper reads prompt set descriptions through
     * it, and deletePromptSetIfPresent removes entries from it.
     */
    public PromptSetDescriptionCache getPromptSetDescriptionCache() {
        if (_promptSetDescriptionCache == null) {
        	_promptSetDescriptionCache =
        		new PromptSetDescriptionCache(this);
        }
        
    	return _promptSetDescriptionCache;
    }
    
	/**
	 * Without both a recurrence and a time event, the schedule data is built with no recurrence
	 * details; JobHelper uses this case for jobs that have no time event.
	 */
	private ScheduleData createScheduleData(IRecurrenceInfo recurrence, TimeEvent timeEvent) {
		ScheduleData rval;
		
		if ((recurrence == null) || (null == timeEvent)) {
			rval = new ScheduleData(this);
		} else {
			rval = new ScheduleData(this, recurrence, timeEvent);
		}
		return rval;
	}
	
	/**
	 * Routes to burst or batch deletion depending on whether the schedule URL is a burst URL. The
	 * three declared exception types pass through unchanged, and anything else is wrapped with the
	 * URL. Only a successful deletion removes the entry from the cache, so a false result leaves
	 * the cached list as it was.
	 */
	public synchronized
	boolean deleteSchedule(ScheduledReportEntryInterface scheduledReportEntry)
	throws WRSSchedulerException, CitationRepositoryException, SchedulerException {
		CitationUrl scheduleUrl = scheduledReportEntry.getScheduleUrl();
		
		//  capabilities test
		verifyAuthorizationMinimumSchedulingRights();
		
		getLog().log(Log.INFO, "enter deleteSchedule(", scheduledReportEntry, ").");
		
		boolean rval;
    	try {
    		if (scheduleUrl.isBurst()) {
    			rval = deleteBurstSchedule(scheduledReportEntry);
    			
    		} else {
    			rval = deleteBatchSchedule(scheduledReportEntry);
    		}
    	} catch (WRSSchedulerException e) {
    		throw e;
    	} catch (CitationRepositoryException e) {
    		throw e;
		} catch (SchedulerException e) {
			throw e;
    	} catch (Exception e) {
    		throw new WRSSchedulerException(e, "deleteSchedule(" + scheduleUrl + ")");
    	}
    	if (rval) {
    		getScheduleCache().removeEntries(scheduledReportEntry);
    	}
    	getLog().log(Log.DEBUG, "exit  deleteSchedule()");

    	return rval;
	}
	
	
	/**
	 * Finds the report's jobs and deletes the first whose deployed job id equals the entry's. Its
	 * prompt set is cleaned up first because the deletion is not a replace. Returns false, with an
	 * INFO log, when no job exists or none matches. A failed delete logs a warning and throws.
	 */
	private boolean deleteBatchSchedule(ScheduledReportEntryInterface scheduledReportEntry)
    throws CitationRepositoryException, RemoteException, MdException, WRSSchedulerException, SchedulerException {
		boolean rval = false;
		
        CitationUrl reportUrl = scheduledReportEntry.getReportUrl();
        List results = new ArrayList(1);

        CitationEntryInterface entry = getEntryInterface(reportUrl);
        int status = findReportJobs(entry.getImpl(), results);

        if (status != 0 || results.isEmpty()) {
            getLog().log(Log.INFO, 
            		new LogL10N("wrs.schedulemanager.infoNoScheduleToDelete.fmt.txt", reportUrl));
        } else {
        	for (Object result : results) {
        		WRSBatchJob job = (WRSBatchJob) result;
        		JobHelper jobHelper = new JobHelper(job);
        		String deployedJobId = jobHelper.getDeployedJobId();

        		if ((null == scheduledReportEntry)
        		|| CommonUtils.equalsConsiderNull(deployedJobId, scheduledReportEntry.getDeployedJobId())) {
        			status = jobHelper.authenticate();
            		jobHelper.prepareForJobDeletion(reportUrl, false);
            		
            		status = job.deleteJob();
            		if (status != 0) {
            			String statusStr = ScheduleUtils.interpretBatchStatus(status);
            			String message = getMessageFromStatus(statusStr, status);
            			getLog().log(Log.WARN, 
            					new LogL10N("wrs.schedulemanager.errorDeleteScheduleFailed.fmt.txt", reportUrl, message));
            			
            			throwOnError(status, 
            					getL10N().getString("schedule.manager.status.operation.deleteSchedule.txt"),
            					reportUrl,
            					null // no ScheduleData ever created in this case
            					);
            		}
            		rval = true;
            		break;
        		}
        	}
        }

        return rval;
	}
	
	/**
	 * Deletes the scheduled jobs of a burst definition, then the burst definition itself.
	 * 
	 * @param scheduledReportEntry
	 * @return
	 * @throws BurstException
	 * @throws WRSSchedulerException
	 * @throws RemoteException
	 * @throws MdException
	 * @throws SchedulerException 
	 */
	private boolean deleteBurstSchedule(ScheduledReportEntryInterface scheduledReportEntry)
    throws BurstException, WRSSchedulerException, RemoteException, MdException, SchedulerException {
		// Every job found for the burst's transformation is deleted, not only one, and the first
		// failed delete throws before the definition is removed. The return value comes only from
		// deleting the burst definition, which also happens when no job was found.
		CitationUrl burstUrl = scheduledReportEntry.getScheduleUrl();
		WRSBurstHelper helper = getBurstHelper();
		WRSBurstDefInterface burstDef = helper.getBurst(burstUrl);

		int status;
		List results = new ArrayList(1);
		
		Transformation burstTransform = getTransformation(burstDef.getEntityKey());
		status = findBurstJobs(burstTransform, results);
			
    	if (status != 0 || results.isEmpty()) {
    		// nothing to do
    	} else {
    		for (Object result : results) {
    			BurstBatchJob job = (BurstBatchJob) result;
    			JobHelper jobHelper = new JobHelper(job);


        		status = jobHelper.authenticate();
        		// No report URL is passed, so prepareForJobDeletion resolves it from the job's
        		// burst definition before deleting the prompt set.
        		CitationUrl reportUrl = null;
        		jobHelper.prepareForJobDeletion(reportUrl, false);
    			status = job.deleteJob();
    			if (status != 0) {
        			String statusStr = ScheduleUtils.interpretBatchStatus(status);
        			String message = getMessageFromStatus(statusStr, status);
        			getLog().log(Log.WARN, 
        					new LogL10N("wrs.schedulemanager.errorDeleteScheduleFailed.fmt.txt", burstUrl, message));
        			throwOnError(status, 
        					getL10N().getString("schedule.manager.status.operation.deleteSchedule.txt"),
        					burstUrl,
        					null // no ScheduleData ever created in this case
        					);
    			}
    		}
    	}

		boolean rval = helper.deleteBurst(burstUrl);
		return rval;
	}
	
	/**
	 * Created once per manager on first use and reused for burst lookups and deletions.
	 */
	private WRSBurstHelper getBurstHelper() throws BurstException {
		if (_burstHelper == null) {
			_burstHelper = new WRSBurstHelper(getSession());
		}
			
		return _burstHelper;
	}

	/**
	 * Resolves a URL through the session's repository adapter on each call; nothing is cached
	 * here.
	 */
	private CitationEntryInterface getEntryInterface(CitationUrl url) throws CitationRepositoryException {
		CitationRepositoryInterface repos =
			AdapterFactory.getRepository(getSession());
		CitationEntryInterface entry = repos.getEntry(url);
		return entry;
	}
	

	/**
	 * Created on first use. It supplies the scheduler and batch server components and the
	 * scheduler component name.
	 */
	private LowLevelScheduleServices getLowLevelServices() {
		if (_lowLevelServices == null) {
			_lowLevelServices = new LowLevelScheduleServices(getSession());
		}
		return _lowLevelServices;
	}
	
	private ScheduleCache getScheduleCache() {
		return _scheduleCache;
	}

	private ServerComponent getSchedulerComponent()
	throws Exception {
		return getLowLevelServices().getSchedulerComponent();
	}

	private ServerComponent getBatchServerComponent()
	throws Exception {
		return getLowLevelServices().getBatchServerComponent();
	}
	
	/**
	 * Reads the batch server the job is deployed on. It returns null for a null job, for a job
	 * with no deployed job, or on a runtime failure, which is logged.
	 */
	private ServerComponent getBatchServerComponent(WRSBatchJob reportJob) {
		ServerComponent rval = null;
		
		try {
			if (null != reportJob) {
				DeployedJob deployedJob = reportJob.getDeployedJob();
				if (null != deployedJob) {
					rval = deployedJob.getBatchServer();
				}
			}
		} catch (RuntimeException e) {
			//  log and continue
			getLog().log(Log.WARN, e);
		}
		
		return rval;
	}

	/**
	 * Creates or edits the batch schedule of a report or folder. After capability, row-level and
	 * write checks and an optional report upgrade, an edit looks for the job that matches
	 * scheduledReportEntryToEdit. A job owned by someone else, or one switching between run-now
	 * and recurring, is deleted and a new one created instead. The job is then moved to this
	 * session's batch server, given channels and a prompt set, and committed by scheduleCommit.
	 * Every failure reaches the caller as WRSSchedulerException.
	 */
	public synchronized void scheduleReport(
			CitationEntryInterface reportOrFolder,
			ScheduleData scheduleData,
			ScheduledReportEntryInterface scheduledReportEntryToEdit)
	throws WRSSchedulerException {
    	// Marks the schedule data as batch; scheduleBurstDefinition sets the burst flag instead.
    	scheduleData.setBatch(true);

		Log log = getLog();
		log.log(Log.INFO,
				"Enter scheduleReport(", reportOrFolder, "), ", scheduleData);
    	Time timing = new Time("scheduleReport");
    	
    	boolean isEdit = (null != scheduledReportEntryToEdit);
    	
    	try {
    		//  *************** NON-COMMON PART OF METHOD
    		
    		verifyAuthorization(reportOrFolder);
    		
    		verifyRowLevelPermissions(getSession(), reportOrFolder);
            
            // Scheduling needs write access to the report or folder. Without it, a repository
            // NO_PERMISSION exception is raised, which the general catch below wraps.
            if (!reportOrFolder.canWrite()) {
                throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, reportOrFolder.getUrl());
            }

    		// Done before any job is looked up or created. A report that fails to load is only
    		// logged as a warning inside and does not stop the schedule.
    		upgradeReportVersionIfNeeded(reportOrFolder);
    		
    		SchedulingCredential lsfCredential = getLSFCredential();

			EntryInterface entry = reportOrFolder.getImpl();
    		CitationUrl reportOrFolderUrl = reportOrFolder.getCitationUrl();
    		boolean generatePDF = true;  //  vs DataOnly
			
            int status;    //  for Metadata API
            ReportBatchJob reportJob = null;   //  if convenient to typecast

            //  *************** END: NON-COMMON PART OF METHOD

            //  *************** COMMON PART OF METHOD
            
    		//  -------------------------------------------------------------------
    		//  2.  When editing, is there a job already for this report?
    		//  -------------------------------------------------------------------
			if (isEdit) {
	    		List results = new ArrayList(1);
				status = findReportJobs(entry, results);
				if (status == 0 && !results.isEmpty()) {
					log.log(Log.INFO, "  FOUND existing schedule for this report, changing its schedule (", 
							reportOrFolderUrl, ") - ", timing);
	
					// When no job matches the entry's deployed job id, the result is null and the
					// code falls through to creating a new job.
					reportJob = (ReportBatchJob) determineCorrectScheduleToEdit(
							scheduledReportEntryToEdit, results);

					//  -------------------------------------------------------------------
					//  2.b  is this scheduled to be edited actually owned by this user????
					//  -------------------------------------------------------------------
					//  a schedule owned by another user, or one switching between
					//  run-now and recurring, is deleted so that a new one gets created
					if (null != reportJob) {								 
						JobHelper jobHelper = new JobHelper(reportJob, reportOrFolderUrl);
						// Both helpers return null when they delete the job, and the second call
						// sees the first's deletion through the shared helper. reportJob therefore
						// ends null whenever either deletion succeeded.
						reportJob = (ReportBatchJob) jobHelper.deleteJobIfNotOwnedByMe();
						reportJob = (ReportBatchJob) jobHelper.deleteIfChangeOfRunsNowState(scheduleData);
					}
				}	
			}

			// Runs before creation, so a null job makes it a no-op. For an existing job, it moves
			// the deployment to the current batch server when the FQIDs differ.
			updateBatchServerComponentIfNecessary(reportJob, getBatchServerComponent());
			
            //  3.  create the job if we could not edit (new job)
            //  ---------------------------------------------------------
            if (null == reportJob) {
            	isEdit = false;  //  could have been set true and set false here

				reportJob = new ReportBatchJob();
				// New jobs go into the user's scheduling directory tree, which is null when that
				// directory cannot be modified.
				reportJob.setFolder(getUsersScheduleFolder());

                // A failed creation stops the method through throwOnError; generatePDF is always
                // true here.
                status = reportJob.createReportJob(entry, getBatchServerComponent(), generatePDF, getSession().getUserContext());
				throwOnError(status, 
						"createReportJob",
						reportOrFolderUrl,
						scheduleData
						);
				String statusStr = ScheduleUtils.interpretBatchStatus(status);
				String message = getMessageFromStatus(statusStr, status);
        		log.log(Log.DEBUG, "  3. createReportJob(", message, ") -", timing, " - ", reportOrFolderUrl);
    		}
            
            //  4.a  special action based upon edit vs. create
            if (isEdit) {
            	// Only edits reach runManually, here and again after the prompt set is set below.
            	// A new job goes straight to scheduleCommit.
            	reportJob.runManually();
            }
			
    		//  4.b.  update result set dependencies
            String[] channels = scheduleData.getChannelFQIDsQuoted();
			// An edit always sets the channel list, even when it is empty or null, so it replaces
			// what the job had. A new job sets channels only when some were chosen.
			if (isEdit || (channels != null && channels.length > 0)) {
				reportJob.setPublishChannels(channels);
				
				int channelAgeInDays =
					scheduleData.getChannelContentAgeInDaysOrDefault(_session);
				// Only a positive age is applied, and it is also saved as the user's default age.
				// Zero or a negative value leaves both the job's age and the preference unchanged.
				if (channelAgeInDays > 0) {
					 reportJob.setPublishChannelAgeInDays(channelAgeInDays);
					 
					 //  store what the user set as the default
					 _session.getUserPreferences().setChannelContentAgeDays(channelAgeInDays);
				}
			}

			// A missing prompt set name becomes an empty string, so an edit that drops the prompt
			// set clears it on the job.
			String promptSetName =
				CommonUtils.isEmpty(scheduleData.getPromptSetName())
					? ""
					: scheduleData.getPromptSetName();
			reportJob.setPromptSet(promptSetName);
			
			if (isEdit) {
				reportJob.runManually();
			}
			
    		//  *************** *************** *************** *************** ***************
    		//  this uses all the above setup to commit the actual schedule and finish the
 			//  job
			scheduleCommit(scheduleData, timing, lsfCredential, reportOrFolderUrl, reportJob);
    		//  *************** *************** *************** *************** ***************

            
            KeyUserActionLog.instance().logReportOperation(_session, reportOrFolderUrl,
            		                                       10);
    		
            
    		//  *************** END: COMMON PART OF METHOD
    	} catch (WRSSchedulerException e) {
    		log.log(Log.WARN, e);
    		throw e;

    	} catch (Exception e) {
        	String msg =
        				new LogL10N("wrs.generalException.unexpectedFailure.txt").toString();
        	WRSSchedulerException se = 
        		new WRSSchedulerException(e, msg);
    		log.log(Log.WARN, e);
    		throw se;
    	}	
		log.log(Log.DEBUG, "Exit ScheduleReport() ", timing);
	}
	
	/**
	 * Upgrades and commits version of report to Metadata Server; for a folder,
	 * every report in it.
	 * @param reportOrFolder
	 * @throws CitationRepositoryException
	 */
	private void upgradeReportVersionIfNeeded(CitationEntryInterface reportOrFolder)
			throws CitationRepositoryException {
		// For a folder, each file returned by getFiles is upgraded through the file branch of this
		// same method.
		if (!SHOULD_UPGRADE_OLD_REPORTS) {
			return;
		}
		if (reportOrFolder instanceof CitationFileInterface) {
			boolean upgraded;
			
			try {
				// Converts in place without changing the report's timestamp. The result only
				// decides whether the INFO line below is logged.
				upgraded =
					ReportUtil.convertReportInPlaceWithoutChangingTimestamp(
							(CitationFileInterface) reportOrFolder,
							getSession());
				
			} catch (RendererException e) {
				//  report is not valid!  Log as warning, as the schedule probably won't work either
				getLog().log(Log.WARN, "test load of report failed, schedule probably will too", e);
				upgraded = false;
			}
			
			if (upgraded) {
				getLog().log(Log.INFO, "Upgraded report to current version (",
						reportOrFolder.getCitationUrl(), ")");
			}
		} else {
			CitationDirectoryInterface dir = (CitationDirectoryInterface) reportOrFolder;
			CitationFileInterface[] files = dir.getFiles();
			for (CitationFileInterface file : files) {
				upgradeReportVersionIfNeeded(file);
			}
		}
	}

	/**
	 * Finds, among the candidate jobs, the one whose deployed job id matches the
	 * given entry.
	 * @param scheduledReportEntry
	 * @param candidateBatchJobs
	 * @return the matching job, or null
	 * @throws WRSSchedulerException 
	 */
	private WRSBatchJob determineCorrectScheduleToEdit(
			ScheduledReportEntryInterface scheduledReportEntry,
			List<WRSBatchJob> candidateBatchJobs) 
	throws WRSSchedulerException {
		// Matching uses equalsConsiderNull, so a candidate with no deployed job id matches an
		// entry whose id is also null. The first match wins, and a null entry gives null.
		WRSBatchJob rval = null;
		
		if (null != scheduledReportEntry) {
			String targetDeployedJobId = scheduledReportEntry.getDeployedJobId();
			
			for (WRSBatchJob candidate : candidateBatchJobs) {
				if (CommonUtils.equalsConsiderNull(targetDeployedJobId,
						new JobHelper(candidate).getDeployedJobId())) {
					rval = candidate;
					break;
				}
			}
		}
		
		return rval;
	}

	/**
	 * Follows the same sequence as scheduleReport, for a burst definition. The differences: the
	 * burst right is checked, no write check on the report is made, an existing job is always
	 * looked for and the first one taken, the prompt set name is stored on both the definition and
	 * the job, and the definition is saved before the commit.
	 */
	public synchronized void scheduleBurstDefinition( 
			WRSBurstDefInterface burstDef,
			ScheduleData scheduleData)
	throws WRSSchedulerException {
    	scheduleData.setBurst(true);

		Log log = getLog();
		log.log(Log.INFO,
				"Enter scheduleBurstDefinition(", burstDef, "), ", scheduleData);
    	Time timing = new Time("scheduleBurstDefinition");
    	
    	// Starts true because any existing job is treated as an edit; it becomes false only when a
    	// new job has to be created.
    	boolean isEdit = true;

    	try {
    		//  *************** NON-COMMON PART OF METHOD
    		CitationUrl burstUrl = burstDef.getUrl();
			BurstBatchJob burstBatchJob = null;
            
    		CitationFileInterface report = burstDef.getReport();
    		CitationUrl reportUrl = report.getCitationUrl();
    		
    		verifyAuthorizationScheduleBurst(burstDef);
    		verifyRowLevelPermissions(getSession(), report);
    		upgradeReportVersionIfNeeded(report);
    		
    		// A definition must be tied to a report by entity key. An empty key stops scheduling
    		// before any job is touched.
    		String reportEntityKey = burstDef.getReportEntityKey();
			if (CommonUtils.isEmpty(reportEntityKey)) {
				throw new WRSSchedulerException("CODE BUG - Attempt to schedule Burst w/o a report associated");
    		}
			String burstEntityKey = burstDef.getEntityKey();
			Transformation burstTransform = getTransformation(burstEntityKey);

	        // *************** END: NON-COMMON PART OF METHOD

	        // *************** COMMON PART OF METHOD

    		List results = new ArrayList(1);
			int status = findBurstJobs(burstTransform, results);
			if (status == 0 && !results.isEmpty()) {
				log.log(Log.INFO, " FOUND existing schedule for this Burst Definition, changing its schedule (", 
						burstUrl, ") - ", timing);
				// Only the first job found is edited, even if the scheduler returned several.
				burstBatchJob = (BurstBatchJob) results.get(0);

				JobHelper jobHelper = new JobHelper(burstBatchJob, reportUrl);
				burstBatchJob = (BurstBatchJob) jobHelper.deleteJobIfNotOwnedByMe();
				burstBatchJob = (BurstBatchJob) jobHelper.deleteIfChangeOfRunsNowState(scheduleData);
			}
			
			updateBatchServerComponentIfNecessary(burstBatchJob, getBatchServerComponent());

			if (null == burstBatchJob) {
            	isEdit = false;

            	burstBatchJob = new BurstBatchJob();
            	burstBatchJob.setFolder(getUsersScheduleFolder());

                // Burst jobs are created from the definition's transformation and entity key on
                // the session's batch server.
                status = burstBatchJob.createBurstJob(burstTransform, burstEntityKey,
                		                              getBatchServerComponent(), getSession().getUserContext());
				throwOnError(status, 
						"createBurstJob",
						burstUrl,
						scheduleData
						);
				String statusStr = ScheduleUtils.interpretBatchStatus(status);
				String message = getMessageFromStatus(statusStr, status);
        		log.log(Log.DEBUG, "  3. createReportJob(", message, ") -", timing, " - ", burstUrl);
    		}
            
            if (isEdit) {
            	burstBatchJob.runManually();
            }
            
			// A new burst job with no prompt set leaves both the definition and the job untouched.
			// An edit copies the name, possibly empty, to both.
			if ((isEdit) || (CommonUtils.isNotEmpty(scheduleData.getPromptSetName()))) {
				burstDef.setPromptSetName(scheduleData.getPromptSetName());
				burstBatchJob.setPromptSet(scheduleData.getPromptSetName());
			}
			
			int channelAgeInDays =
				scheduleData.getChannelContentAgeInDaysOrDefault(_session);
			if (channelAgeInDays > 0) {
				 burstBatchJob.setPublishChannelAgeInDays(channelAgeInDays);
				 
				 //  store what the user set as the default
				 _session.getUserPreferences().setChannelContentAgeDays(channelAgeInDays);
			}
			
			// The definition is saved before the commit, so a later commit failure still leaves
			// the updated prompt set name stored on it.
			burstDef.update();
			scheduleCommit(scheduleData, timing, getLSFCredential(), burstDef.getUrl(), burstBatchJob);
			
            KeyUserActionLog.instance().logReportOperation(_session, reportUrl,
            		                                       11);
    		//  *************** END: COMMON PART OF METHOD

    	} catch (WRSSchedulerException e) {
    		log.log(Log.WARN, e);
    		throw e;

    	} catch (Exception e) {
        	String msg = new LogL10N("wrs.generalException.unexpectedFailure.txt").toString();
        	WRSSchedulerException se = 
        		new WRSSchedulerException(e, msg);
    		log.log(Log.WARN, e);
    		throw se;
    	}	
		log.log(Log.DEBUG, "Exit scheduleBurstDefinition() ", timing);
	}
	
	/**
	 * Commits a prepared job. Scheduler info is set first, then either an immediate run, or a time
	 * event followed by recurring activation. Each step's nonzero status throws with the step name
	 * and the item URL, so later steps run only after earlier ones succeed. The new entry is added
	 * to the cache only while the cache is valid.
	 */
	private void scheduleCommit(
			ScheduleData scheduleData,
			Time timing,
	        SchedulingCredential lsfCredential,
	        CitationUrl scheduledItemUrl,
			WRSBatchJob wrsBatchJob)
    throws Exception {
		Log log = getLog();

        JobHelper jobHelper = new JobHelper(wrsBatchJob);
        
        int status;
		status = wrsBatchJob.setSchedulerInfo(getSchedulerComponent(), lsfCredential.getUserName(), lsfCredential.getPw());
		throwOnError(status, 
				"setSchedulerInfo",
				scheduledItemUrl,
				scheduleData
				);
		String statusStr = ScheduleUtils.interpretBatchStatus(status);
		String message = getMessageFromStatus(statusStr, status);
		log.log(Log.DEBUG, "  4. setSchedulerInfo(", message, ") -", timing);

		if (scheduleData.isRunNow()) {
			log.log(Log.INFO, "Request is for **RUN NOW**");
			status = wrsBatchJob.runNow();		   
			throwOnError(status, 
					"runNow",
					scheduledItemUrl,
					scheduleData
					);
			statusStr = ScheduleUtils.interpretBatchStatus(status);
	        message = getMessageFromStatus(statusStr, status);
			log.log(Log.DEBUG, "  6. runNow(", message, ") -", timing);
			
		} else {	
			// Passes the recurrence, the hours and minutes from the schedule data's system-zone
			// getters, and the trigger duration, 30 minutes by default.
			status = wrsBatchJob.setTimeEvent(
					scheduleData.getRecurrence(),
					scheduleData.getHoursSystemTZ(),
					scheduleData.getMinutesSystemTZ(),
					TRIGGER_DURATION_MINUTES);
			throwOnError(status, 
					"setTimeEvent",
					scheduledItemUrl,
					scheduleData
					);
			statusStr = ScheduleUtils.interpretBatchStatus(status);
	        message = getMessageFromStatus(statusStr, status);
			log.log(Log.DEBUG, "  5. setTimeEvent(", message, ") -", timing);
	
			status = wrsBatchJob.runRecurring();
			throwOnError(status, 
					"runRecurring",
					scheduledItemUrl,
					scheduleData
					);
			statusStr = ScheduleUtils.interpretBatchStatus(status);
	        message = getMessageFromStatus(statusStr, status);
			log.log(Log.DEBUG, "  6. runRecurring(", message, ") -", timing);
		}

		if (getScheduleCache().cacheIsValid()) {
			ScheduledReportEntry scheduleEntry =
				ScheduledReportEntry.createFutureScheduledReportEntry(
					this, scheduleData, scheduledItemUrl,
					jobHelper.getDeployedJobId());
			// Adds only the new entry. An invalid cache is left as is, and the next listing
			// refills it from the scheduler.
			getScheduleCache().addToCache(scheduleEntry);
		}
	}
	
	/**
	 * Resolves the entity key on the platform server and returns its entity as a Transformation,
	 * or null when the entity is another type. Any failure is logged and wrapped.
	 */
	private Transformation getTransformation(String entityKey)
	throws WRSSchedulerException {
    	try {
	    	return getTransformation(
	    			getMetadataInterfaceFromEntityKey(entityKey));
    	} catch (Exception e) {
        	String msg =
        		new LogL10N("wrs.generalException.unexpectedFailure.txt").toString();
        	WRSSchedulerException se = 
        		new WRSSchedulerException(e, msg);
    		getLog().log(Log.WARN, e, "getTransformation");
    		throw se;
    	}
	}

	private Transformation getTransformation(MetadataInterface metadataInterface)
	throws RemoteException {	
		Object candidate = metadataInterface.getRepositoryEntity();
		if (candidate instanceof Transformation) {
			return (Transformation) candidate;
		}
		
		return null;
	}

	/**
	 * Package visible. It fetches the metadata object for the key from the session's platform
	 * server on each call.
	 */
	MetadataInterface getMetadataInterfaceFromEntityKey(String entityKey)
	throws ServiceException, RemoteException {
		MetadataInterface rval;
		rval = Server.getServer(getSession())
		   .getPlatformServerInterface().fetch(entityKey);
		return rval;
	}
	
	/**
	 * The directory comes from the session's path helper. The tree is kept only when the folder's
	 * contents may be modified; otherwise null is returned and the lookup repeats on the next
	 * call.
	 */
	private synchronized Tree getUsersScheduleFolder()
	throws CitationRepositoryException {
		if (_usersScheduleFolder == null) {
			SessionScopeManager session = getSession();
			PathHelper pHelper = session.getPathHelper();
			CitationUrl url = pHelper.getWRSSchedulingDirForUser(session);
			CitationDirectoryInterface dir = AdapterFactory.createDirectory(url, session);
			
			if (dir.canModifyFolderContents()) {
				_usersScheduleFolder = dir.getTree();
			}
		}
		return _usersScheduleFolder;
	}

	/**
	 * Returns whether the job had no batch server or one whose FQID differs from the desired one.
	 * The result is true even when the move itself failed, since failures are only logged.
	 * Example: current FQID A and desired B give true, then an authenticate and a setBatchServer
	 * call with B.
	 */
	private boolean updateBatchServerComponentIfNecessary(WRSBatchJob reportJob, ServerComponent batchServerComponent) {
		if (reportJob == null) {
			return false;
		}
		JobHelper jobHelper = new JobHelper(reportJob);
		boolean needChange = false;
		
		try {
 			ServerComponent currentServerComponent =
				getBatchServerComponent(reportJob);
 			if (currentServerComponent == null) {
 				needChange = true;
 			} else {
	 			String currentServerComponentFQID =
					currentServerComponent.getFQID();
				
				String desiredServerComponentFQID =
					batchServerComponent.getFQID();
				if (!CommonUtils.equalsConsiderNull(currentServerComponentFQID,
						desiredServerComponentFQID)) {
					needChange = true;
				}
 			}
			if (needChange) {
				jobHelper.authenticate();
				DeployedJob deployedJob = reportJob.getDeployedJob();
				if (null != deployedJob) {
					deployedJob.setBatchServer(batchServerComponent);
				}
			}
		} catch (Exception e) {
			//  non critical - log and continue
			getLog().log(Log.WARN, 
					new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
		}
		
		return needChange;
	}
	
	/**
	 * gets all the flows/jobs that are for the user's schedule against a given report.
	 * The items get filled in the List of flow
	 */
	private int findReportJobs(EntryInterface entry, List results)
	throws RemoteException, MdException, SchedulerException {
        // Refreshes the report's transformation first so the search sees current schedule
        // metadata, then searches by entry. Status 0 means success and a filled results list.
        refreshScheduleMetadata(entry);

        //  *********************************************************************
		int status = WRSBatchJob.findReportJobs(entry, null, null, true, results);
        //  *********************************************************************

        return status;
	}
	
	private int findBurstJobs(Transformation  burstTransform, List results)
	throws RemoteException, MdException, SchedulerException {
		// The burst search passes the transformation object itself to the same job search used for
		// reports.
		refreshScheduleMetadata(burstTransform);
		
		//  *********************************************************************
		int status = WRSBatchJob.findReportJobs(burstTransform, null, null, true, results);
        //  *********************************************************************

		return status;
	}

	/**
	 * Only entries whose repository entity is a Transformation are refreshed; anything else is
	 * skipped without logging.
	 */
	private void refreshScheduleMetadata(EntryInterface entry)
	throws RemoteException, MdException {
        MetadataInterface metadataInterface =
            (MetadataInterface) entry.getMetadataObject();
        Object metadataObj = metadataInterface.getRepositoryEntity();

        if (metadataObj instanceof Transformation) {
            Transformation reportTransformationObject = (Transformation) metadataObj;
            refreshScheduleMetadata(reportTransformationObject);
        }
	}

	private void refreshScheduleMetadata(Transformation reportTransformationObject)
	throws RemoteException, MdException {
		// The refresh always runs, and its duration is logged at INFO on every call.
		boolean shouldRefresh = true;
		
		if (shouldRefresh) {
			Time refreshTime = new Time("refreshScheduleMetadata");
            BatchJob.refreshJob(reportTransformationObject);
    		getLog().log(Log.INFO, refreshTime);
		}
	}
	

	/**
	 * Does nothing for status 0. Otherwise the message combines the operation, the localized
	 * status text with the number in parentheses, such as text(5), the URL and the schedule data,
	 * which may be null. The thrown exception carries no exception code, unlike the timeout and
	 * row-level ones.
	 */
	private void throwOnError(int status, String operation, CitationUrl citationUrl, ScheduleData scheduleData)
	throws WRSSchedulerException {
		if (status != 0) {
			String statusStr = ScheduleUtils.interpretBatchStatus(status);
			String message = getMessageFromStatus(statusStr, status)
			   + '(' + status + ')'; 
			String msg = new LogL10N("wrs.schedulemanager.errorSchedulingReport.fmt.txt",
					operation, message, citationUrl, scheduleData).toString();
			WRSSchedulerException e = new WRSSchedulerException(msg);
			//  no exception code is set here
			
			throw e;
		}
	}
	
	/**
	 * True when no OMR credential is held: when COPY_CREDENTIALS_FROM_SESSION is false and none
	 * was set, or after invalidateCredentials.
	 */
	public boolean needUserCredentials() {
		return (_omrCredential == null);
	}
	
	void invalidateCredentials() {
		_omrCredential = null;
	}
	
	/**
	 * Replaces the OMR credential. It is final and synchronized, and the constructor calls it when
	 * session credentials are copied.
	 */
	public final synchronized void setOMRCredentials(String uid, String pw) {
		_omrCredential =  new SchedulingCredential(uid, pw);
	}
	
	SchedulingCredential getOMRCredential() {
		return _omrCredential;
	}
	
	/**
	 * Returns the shared scheduling credential. If it was never obtained, the OMR credential is
	 * copied into it once and an error is logged naming the property to configure. If the OMR
	 * credential is also null, the error is logged again on each call and null is returned.
	 */
	public SchedulingCredential getLSFCredential() {
		//  without a configured scheduling credential, fall back to the OMR credential
		if (_schedulingCredential == null) {
			_schedulingCredential = _omrCredential;
			getLog().log(Log.ERROR,
					new LogL10N("wrs.schedulemanager.errorNoLSFCredential.fmt.txt",
							"wrs.scheduling.LSFSchedulingServerUID", "WebReportStudioProperties.xml",
							_omrCredential));
		}
		return _schedulingCredential;
	}
	
	/**
	 * Drops the cached entries so that the next getScheduledReportEntriesAndHistory queries the
	 * scheduler again.
	 */
	public void invalidateEntriesCache() {
		getScheduleCache().invalidateEntries();
	}
	
	private void setEntriesCache(ScheduledReportEntryInterface[] entriesCache) {
		getScheduleCache().setEntries(entriesCache);
	}

    /**
     * Read-only split of one lookup's entries. Entries with status code 1 go to scheduled and
     * every other entry goes to history, each keeping the sorted order, along with the time the
     * cache was filled.
     */
    public final class ScheduledReportEntriesHolder {
    	private ScheduledReportEntryInterface[] _history;
    	private ScheduledReportEntryInterface[] _scheduled;
    	private Date _dateScheduledReportEntriesFilled;
    	
		private ScheduledReportEntriesHolder(
				ScheduledReportEntryInterface[] scheduledAndHistory,
				Date dateDataFilled) {
			_dateScheduledReportEntriesFilled = dateDataFilled;
			
			List scheduled = new ArrayList();
			List history = new ArrayList();
			for (ScheduledReportEntryInterface entry : scheduledAndHistory) {
				if (entry.getStatusCode() == 1) {
					scheduled.add(entry);
				} else {
					history.add(entry);
				}
			}
			
			_history = new ScheduledReportEntryInterface[history.size()];
			_history = (ScheduledReportEntryInterface[]) history.toArray(_history);

			_scheduled = new ScheduledReportEntryInterface[scheduled.size()];
			_scheduled = (ScheduledReportEntryInterface[]) scheduled.toArray(_scheduled);
		}
		
		public Date getDateScheduledReportEntriesFilled() { return _dateScheduledReportEntriesFilled; }
    	public ScheduledReportEntryInterface[] getHistory() { return _history; }
    	public ScheduledReportEntryInterface[] getScheduled() { return _scheduled; }
    }

	/**
	 * Built on first use in the session locale and the scheduling time zone, and cleared by
	 * timeZoneChanged.
	 */
	DateFormat getDateTimeFormat() {
		if (_dateTimeFormat == null) {
			SessionScopeManager session = getSession();
			
			int timeFormat = getTimeTrackingFormat();
			_dateTimeFormat =
				DateFormat.getDateTimeInstance(DateFormat.SHORT, timeFormat, session.getLocale());
			_dateTimeFormat.setTimeZone(getUsersSchedulingTZ());
		}
		return _dateTimeFormat;
	}
	
	/**
	 * LONG when the user's time zone differs from the system's, so that the
	 * time zone is shown; SHORT otherwise.
	 * @return
	 */
	private int getTimeTrackingFormat() {
		int rval;
		// Compares the session's own zone, not the scheduling zone, with the JVM default.
		// hasSameRules ignores the zone ID, so two IDs with identical offsets and daylight rules
		// count as the same.
		if (!getSession().getTimeZone().hasSameRules(
				TimeZone.getDefault())) {
			rval = DateFormat.LONG;
		} else {
			rval = DateFormat.SHORT;
		}
		return rval;
	}
	
	DateFormat getTimeFormat() {
		if (_timeFormat == null) {
			SessionScopeManager session = getSession();
			
			int timeFormat = getTimeTrackingFormat();
			_timeFormat =
				DateFormat.getTimeInstance(timeFormat, session.getLocale());
			_timeFormat.setTimeZone(getUsersSchedulingTZ());
		}
		return _timeFormat;
	}
	
	/**
	 * Cached on first use, so a later change of the JVM default zone is not seen by this manager.
	 */
	TimeZone getSystemTZ() {
		if (_systemDefaultTZ == null) {
			_systemDefaultTZ = TimeZone.getDefault();
		}
		return _systemDefaultTZ;
	}
	
	/**
	 * Returns the JVM default zone when the forceSystemTimeZone property is true, else the
	 * session's zone.
	 */
	public TimeZone getUsersSchedulingTZ() {
		if (FORCE_USER_TO_SYSTEM_TIME_ZONE) {
			return getSystemTZ();
		}
		return getUsersActualTZ();
	}

	private TimeZone getUsersActualTZ() {
		return getSession().getTimeZone();
	}
	
	/**
	 * True only when forcing is on and the user's own zone differs in rules from the system zone,
	 * that is, only when forcing changes anything for this user.
	 */
	public boolean forceUserToSystemTimeZone() {
		boolean rval =
			FORCE_USER_TO_SYSTEM_TIME_ZONE
			&& !getUsersActualTZ().hasSameRules(getUsersSchedulingTZ());
		return rval;
	}

	/**
	 * When forcing is on, the scheduling zone is the system zone itself, so the result is then
	 * always true.
	 */
	public boolean userIsInSystemTZ() {
		boolean rval =
			getUsersSchedulingTZ().hasSameRules(getSystemTZ());
		return rval;
	}

	SessionScopeManager getSession() {
		return _session;
	}
	
	String getMyName() {
		return _myName;
	}

	L10N getL10N() {
		return getSession().getL10N();
	}
	
	private Log getLog() {
		if (_log == null) {
			_log = getSession().getLog(this);
		}
		return _log;
	}
	
	/**
	 * One calendar per manager, in the scheduling zone and session locale. toLocalizedTime locks
	 * on it while changing it, and timeZoneChanged drops it.
	 */
	Calendar getUtilCalendar() {
		if (null == _utilCalendar) {
			_utilCalendar = 
				Calendar.getInstance(getUsersSchedulingTZ(), getSession().getLocale());
		}
		
		return _utilCalendar;
	}
	
	//  utility methods
	//  ---------------
	private String getMessageFromStatus(String statusStr, int status) {
		String message;
		if( statusStr.length() == 0 ) {
			Integer integerStatus = status;
			message =getL10N().processFormat("schedule.manager.status.job.unknownStatus.fmt.txt", integerStatus); //$NON-NLS-1$
		} else {
			message = getL10N().getString(statusStr);
		}
		return message;
	}
	
	/*
	 * hours may be a comma separated list, like: 01,11,19
	 */
	public String toLocalizedTime(String hours, String minutes) {
		String rval;
		try {
			Calendar cal = getUtilCalendar();
			
			List<Integer> multiHours = ScheduleUtils.toMultiHours(hours);

			StringBuilder buf = new StringBuilder();
			
			//  example of this outcome: 1:25 AM, 2:25 AM, 4:25 AM
			synchronized (cal) {
				// Starts from the current instant so the date part, and with it the zone offset
				// used, is today's.
				cal.setTimeInMillis(CommonUtils.now());

				for (Integer hour : multiHours) {
					cal.set(Calendar.HOUR_OF_DAY, hour);
					cal.set(Calendar.MINUTE, Integer.parseInt(minutes));
					cal.set(Calendar.SECOND, 0);
					
	    			Date dateToWorkWith = cal.getTime();
	    			
	        		DateFormat formatter = getTimeFormat();
	        		buf.append(formatter.format(dateToWorkWith));
	        		buf.append(", ");
				}
			}
			// Removes the final comma and space, two characters. With no hours the buffer is empty
			// and stays so.
			if (buf.length() > 0) {
				buf.setLength(buf.length() - 2);
			}
			rval = buf.toString();
		} catch (RuntimeException e) {
			//  never throw from here, just give back what we were given
			rval = hours + ':' + minutes;
		}
		
		return rval;
	}

	//  static
	//  ------
	public static void doDailyMaintenanceNow(SessionScopeManager sessionForMetadataWrite)
	throws SchedulerException {
		//  nothing to maintain when scheduling is disabled product wide
		if (Capabilities.getDisableSchedulingProductWide()) {
			return;
		}
		
		ScheduleManager me = sessionForMetadataWrite.getScheduleManager();
		me.doDailyMaintenanceNow();
	}
	
	/**
	 * Destroys jobs marked for deletion in every info service repository that has a job store,
	 * using the scheduling credential. The first failure ends the loop and is rethrown as a
	 * SchedulerException with the cause attached, so later repositories are not cleaned on that
	 * run.
	 */
	private void doDailyMaintenanceNow()
	throws SchedulerException {
        try {
			SchedulingCredential lsfCredential = getLSFCredential();
			
			OMIRepositoryInterface[] infoServiceRepositories =
				Server.getServer(_session).getAllInfoServiceRepositories();
			for (OMIRepositoryInterface infoServiceRepos : infoServiceRepositories) {
				String reposId = infoServiceRepos.getDefaultRepositoryId();
		        MdObjectStore jomaStore =
		        	LowLevelScheduleServices.getJomaStore(infoServiceRepos);
				if (null != jomaStore) {
					//  destroy the jobs that have been marked for deletion
					SchedulerServerInfo nullSchedulerServerInfo = null;
		            MetaUtilities.DestroyJFJobsMarkedForDeletion(
		            		nullSchedulerServerInfo,
		            		lsfCredential.getUserName(),
		            		lsfCredential.getPw(),
                            jomaStore, reposId);
				}
			}
		} catch (Exception e) {
			//  allow all error conditions
			SchedulerException se = new SchedulerException("Daily maintenance failed(" + e + ')');
			se.initCause(e);
			throw se;
		}
	}
	
	/**
	 * Switches the metadata encryption to the 9.1.3 technique, or back.
	 * @param oldEncryption
	 */
	public static void setEncryptionTo913Technique(boolean oldEncryption) {
		MdUtilImpl.setEncryptionTo913Technique(oldEncryption);
	}

	/**
	 * used if the user changes the tz
	 */
	public synchronized void timeZoneChanged() {
		// Clears only the zone-dependent formatters and the calendar; each getter rebuilds its
		// object with the new zone on next use.
		_utilCalendar = null;
		_timeFormat = null;
		_dateTimeFormat = null;
	}
	
	public static int getAbsoluteMaxHistoryCount() {
		return ABSOLUTE_MAX_HISTORY;
	}
	
	/**
	 * Reads the preference once and caches it. A value below 0 or above the absolute max is
	 * replaced by DEFAULT_MAX_HISTORY and written back. A failure reading preferences uses the
	 * default without saving it. Example: with absolute max 10, a stored 25 becomes the default 3.
	 */
	public int getCurrentMaxHistoryCount() {
		if (null == _maxHistoryCount) {
			int max;
			try {
				max =
					getSession().getUserPreferences().getMaxScheduleHistory();					
				//  an unset or out of range preference is replaced by the default
				if (max < 0 || max > getAbsoluteMaxHistoryCount()) {
					max = DEFAULT_MAX_HISTORY;
					getSession().getUserPreferences().setMaxScheduleHistory(max);
				}
			} catch (RuntimeException e) {
				max = DEFAULT_MAX_HISTORY;
			}
			_maxHistoryCount = max;
		}
		return _maxHistoryCount;
	}
	
	public void setCurrentMaxHistoryCount(int maxHistoryCount) {
		// Clamps into 0 through the absolute max: with max 10, 25 becomes 10 and -4 becomes 0.
		// Only a changed value is saved, and it invalidates the cached entries because their
		// history length no longer matches.
		int processedMax = Math.min(Math.max(0, maxHistoryCount), getAbsoluteMaxHistoryCount());
		if (_maxHistoryCount == null || _maxHistoryCount.intValue() != processedMax) {
			_maxHistoryCount = processedMax;
			getSession().getUserPreferences().setMaxScheduleHistory(_maxHistoryCount);
			invalidateEntriesCache();
		}
	}

	/**
	 * Builds a throwaway JobHelper, so nothing it caches outlives the call.
	 */
	ScheduleData getIRecurrenceInfoBasedScheduleData(WRSBatchJob scheduledJob) {
		ScheduleData rval = new JobHelper(scheduledJob).getIRecurrenceInfoBasedScheduleData();
		return rval;
	}
	
    /**
     * Private class that contains routines working on a scheduled job, whether
     * it is for a report or a burst definition.
     */
    private final class JobHelper {
    	private WRSBatchJob _job;
		private WRSCommandOptions _commandOptions;
    	private CitationUrl _reportUrl;
		private WRSBurstDefInterface _burstDef;
		/**
		 * Status from the first authenticate call, kept even when nonzero, so each helper
		 * authenticates its job at most once.
		 */
		private Integer _authenticatedStatus;
		/**
		 * A separate flag is needed because a null prompt set name is a valid cached result.
		 */
		private boolean _promptSetNameObtained;
		private String _promptSetName;

    	//  readable values for the isReplaceOperation argument
		public static final boolean IS_REPLACE = true;
		public static final boolean IS_NOT_REPLACE = false;
    	
    	public JobHelper(WRSBatchJob job) {
    		this(job, null);
    	}
    	
		/**
		 * A null job is refused at once, so every method can rely on a job until invalidateHelper
		 * clears it after a deletion.
		 */
		public JobHelper(WRSBatchJob job, CitationUrl reportUrl) {
    		if (null == job) {
    			throw new NullPointerException("WRSBatchJob cannot be null");
    		}
    		_job = job;
    		_reportUrl = reportUrl;
    	}
		
		public WRSBatchJob getJob() {
			return _job;
		}
		
		/**
		 * Afterwards getJob returns null and methods that call it fail;
		 * deleteIfChangeOfRunsNowState checks for null first.
		 */
		private void invalidateHelper() {
			_job = null;
		}
		
		/**
		 * Finds the url of the report from the job's command options; for a burst,
		 * through its burst definition.  The result is cached.
		 * @return
		 * @throws WRSSchedulerException 
		 */
		public CitationUrl getReportUrl()
		throws WRSSchedulerException {
			// Uses the URL given to the constructor when there is one. A batch job maps its
			// scheduled entity key to a URL through the shared key cache; a burst job goes through
			// its definition's report.
			if (_reportUrl == null) {
				WRSCommandOptions options = getCommandOptions();
				CitationUrl reportUrl;
				
				if (options.isBatch()) {
					String reportEntityKey =
						options.getScheduledItemEntityKey();

					reportUrl =
						UrlEntityKeyCache.instance().getUrlFromKey(getSession(), reportEntityKey);
					
				} else {
					try {
						WRSBurstDefInterface burstDef = getBurstDef();

						CitationFileInterface report = burstDef.getReport();
						reportUrl = report.getCitationUrl();
					} catch (BurstException e) {
						throw new WRSSchedulerException(e, "locating distribution for " + options);
					}
				}
				
				_reportUrl = reportUrl;
			}
			return _reportUrl;
		}

		/**
		 * Gets the burst definition of the job; the job must be for a burst.
		 * @return
		 * @throws IllegalArgumentException
		 */
		public WRSBurstDefInterface getBurstDef()
		throws WRSSchedulerException, IllegalArgumentException {
			if (_burstDef == null) {
				WRSBurstDefInterface burstDef;
				try {
					// The IllegalArgumentException for a non-burst job is rethrown unwrapped,
					// while every other failure becomes a WRSSchedulerException.
					if (!getJob().isBurst()) {
						throw new IllegalArgumentException("job must be for burst: " + getJob());
					}
					
					String burstEntityKey = getCommandOptions().getScheduledItemEntityKey();
					
					burstDef = new WRSBurstHelper(getSession()).getBurst(burstEntityKey);
					
				} catch (IllegalArgumentException e) {
					throw e;
					
				} catch (Exception e) {
	        		if (e instanceof WRSSchedulerException) {
	        			throw (WRSSchedulerException) e;
	        		}
					throw new WRSSchedulerException(e, "");
				}
				
				_burstDef = burstDef;
			}
			return _burstDef;
		}

		/**
		 * Parses the command line arguments of the job into its command options.
		 * The result is cached.
		 * @return
		 * @throws WRSSchedulerException
		 */
		public WRSCommandOptions getCommandOptions()
		throws WRSSchedulerException {
			if (_commandOptions == null) {
				WRSCommandOptions options;
				try {
					// Options come from parsing the job's command line. A parse failure is
					// wrapped, and a successful result is reused by later calls.
					String commandLine = getJob().getCommandLineArgs();
					WRSCommandOptionsParser parser =
						new WRSCommandOptionsParser(commandLine);
					options = parser.getOptions();
				} catch (Exception e) {
					throw new WRSSchedulerException(e, "unexpected failure");
				}
				
				_commandOptions = options;
			}
			return _commandOptions;
		}
		
		/**
		 * Builds schedule data from the job's time event, channels, batch or burst flags, and
		 * prompt set with its description. Any exception is logged and swallowed. If it happens
		 * before the data object exists the result is null; otherwise a partly filled object is
		 * returned.
		 */
		public ScheduleData getIRecurrenceInfoBasedScheduleData() {
			ScheduleData rval = null;
			
			try {
				authenticate();

				TimeEvent timeEvent = getJob().getTimeEvent();
				if( timeEvent != null ) {
					com.ralnoro.scheduler.api.servers.Calendar calendar = timeEvent.getCalendar();
					IRecurrenceInfo recurrence = calendar.getDays();
					rval = createScheduleData(recurrence, timeEvent);
						
				} else {
					//  no time event: schedule data without a recurrence
					rval = createScheduleData(null, null);
				}
				
				//  get publishing info
        		String[] publishChannels = getJob().getPublishChannels();
    			rval.setChannelNames(publishChannels);
				int days = getJob().getPublishChannelAgeInDays();
    			rval.setChannelContentAgeInDays(days);
    			
    			rval.setBatch(getJob().isBatch());
    			rval.setBurst(getJob().isBurst());
    			
    			// A non-empty prompt set name needs the report URL to look up its description in
    			// the manager's cache.
    			String promptSetName = getPromptSetName();
    			if (CommonUtils.isNotEmpty(promptSetName)) {
    				CitationUrl reportUrl = getReportUrl();
    				String promptSetDescription =
    					ScheduleManager.this.getPromptSetDescriptionCache().getDescription(reportUrl, promptSetName);
    				rval.setPromptSetInfo(promptSetName, promptSetDescription);
    				
    			} else {
    				rval.setPromptSetInfo(null, null);
    			}

			} catch (Exception e) {
				getLog().log(Log.WARN, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
			}

			return rval;
		}
	    
	    /**
	     * Batch jobs store the prompt set on the job, bursts on their definition. The name is
	     * cached after the first successful read, even when it is null.
	     */
	    public String getPromptSetName()
		throws WRSSchedulerException {
			if (!_promptSetNameObtained) {
				String rval;
				try {
					if (getJob().isBatch()) {
						rval = getJob().getPromptSet();
					} else {
						rval = getBurstDef().getPromptSetName();
					}
				} catch (WRSSchedulerException e) {
	        		throw e;
				} catch (Exception e) {
					throw new WRSSchedulerException(e, "");
				}
				
				_promptSetName = rval;
				_promptSetNameObtained = true;
			}
			
			return _promptSetName;
		}
    
	    /**
	     * Null when the job has no deployed job. Any failure is wrapped with a message about
	     * locating the schedule.
	     */
	    public String getDeployedJobId() throws WRSSchedulerException {
	        String rval = null;

	        try {
	        	DeployedJob deployedJob = getJob().getDeployedJob();
	        	if (null != deployedJob) {
	        		rval = deployedJob.getId();
	        	}
	        	
	        	return rval;
	        } catch (Exception e) {
	        	throw new WRSSchedulerException(e, "unexpected failure locating schedule");
	        }
	    }

		/**
		 * On a replace nothing is cleaned up. Otherwise the report URL is resolved from the job
		 * when missing, and its prompt set is deleted.
		 */
		public void prepareForJobDeletion(CitationUrl optionalReportUrl, boolean isReplaceOperation)
		throws WRSSchedulerException {
			//  Unless a replace, ie a delete, do cleanup operations
			if (!isReplaceOperation) {
				if (optionalReportUrl == null) {
					optionalReportUrl = getReportUrl();
				}

				deletePromptSetIfPresent(optionalReportUrl);
			}
		}

		/**
		 * Folders have no prompt set to remove. The report's description cache entry is dropped
		 * only when the deletion reports success, and a repository failure is logged and ignored.
		 */
		public void deletePromptSetIfPresent(CitationUrl reportUrl)
		throws WRSSchedulerException {
			if ((null != reportUrl) && reportUrl.isFolder()) {
				return;
			}
			String promptSetName = getPromptSetName();
			if (CommonUtils.isNotEmpty(promptSetName)) {
				if (promptSetName.equals("WRS_Prompts")) {
					//  the legacy prompt set may be shared, so it is never deleted
		    		getLog().log(Log.INFO,
		    				"not deleting legacy prompt set, it might still be in use (", reportUrl, ")");
				} else {
					try {
						CitationFileInterface reportFile = (CitationFileInterface) getEntryInterface(reportUrl);
			            boolean deleted =
			            	new PromptResponses(getSession()).deletePromptSet(reportFile, promptSetName);
			            if (deleted) {
			            	getPromptSetDescriptionCache().removeEntry(reportUrl);
			            }
					} catch (CitationRepositoryException e) {
			    		getLog().log(Log.INFO,
			    				"Ignoring unexpected failure removing unneeded prompt set ", e);
			    		return;	//  ignore
					}
				}
			}
		}
	    
		/**
		 * If the job is already authenticated, the cached status is 0. Otherwise the scheduling
		 * credential is set on the job, and on a nonzero status the full scheduler info is set as
		 * a second attempt. The last status is kept and returned by later calls.
		 */
		public int authenticate()
		throws WRSSchedulerException {
			if (_authenticatedStatus == null) {
				int status = 0;
				
				try {
					//  a job created by a different user may not be authenticated yet
					if (!getJob().isAuthenticated()) {
						SchedulingCredential credential = getLSFCredential();
						status = getJob().setSchedulerCredentials(credential.getUserName(), credential.getPw());
						if (status != 0) {
							//  setting the credentials failed; try again through setSchedulerInfo
							status = getJob().setSchedulerInfo(
									getSchedulerComponent(),
									credential.getUserName(),
									credential.getPw());
						}
					}
				} catch (WRSSchedulerException e) {
	        		throw e;
				} catch (Exception e) {
		        	String msg =
        				new LogL10N("wrs.generalException.unexpectedFailure.txt").toString();
		        	WRSSchedulerException se = new WRSSchedulerException(e, msg);
					getLog().log(Log.WARN, e, "authentication");
					throw se;
				}
				
				_authenticatedStatus = status;
			}
			
			return _authenticatedStatus.intValue();
		}
		
		/**
		 * Asks the job for its owner when that owner is not the current user. Only result 1012
		 * with a name yields that name; any other result or an exception yields null, and callers
		 * then proceed as the owner.
		 */
		public String determineOwnerIfNotMe() {
			String jobOwner = null;
			
			try {
				List names = new ArrayList(1);
				int result = getJob().getUserNameIfNotCurrentOwner(getSession().getUserContext(), names);
				
				switch (result) {
				case 1012:
					if (!names.isEmpty()) {
						jobOwner = names.get(0).toString();
					}
					break;

				default:
					//  other results are ignored
					break;
				}
				

			} catch (Exception e) {
				//  owner could not be determined; treat as owned by me
			}
			
			return jobOwner;
		}
		
		/**
		 * Returns the same job when it belongs to this user or deletion fails, and null after a
		 * successful delete. The delete passes IS_REPLACE, so the prompt set is not deleted with
		 * the job.
		 */
		public WRSBatchJob deleteJobIfNotOwnedByMe() {
			WRSBatchJob rval = getJob();
			
			//  a schedule owned by another user is deleted, so that a new one owned
			//  by this user can be created in its place
			String otherOwner = determineOwnerIfNotMe();
			if (CommonUtils.isNotEmpty(otherOwner)) { 
				try {
					String jobOwner = getJob().getOMRUserName();
					getLog().log(Log.WARN,
							   new LogL10N("wrs.schedulemanager.editingAnothersSchedule.fmt.txt", jobOwner, getReportUrl()));
					authenticate();
					prepareForJobDeletion(getReportUrl(), IS_REPLACE);
					int success = getJob().deleteJob();
					// After a successful delete the helper holds no job and must not be used for
					// further job calls. The caller's next call, deleteIfChangeOfRunsNowState, then
					// sees a null job and returns null.
					if (success == 0) {
						rval = null;
						invalidateHelper();
					}
				} catch (Exception e) {
					//  log and continue
					getLog().log(Log.WARN, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
				}
			}
					
			return rval;
		}
		
		/**
		 * When a schedule switches between running immediately and running on a
		 * schedule, the job is deleted so that it can be created again.
		 * @param scheduleData
		 * @return the job, or null if it was deleted
		 */
		public WRSBatchJob deleteIfChangeOfRunsNowState(ScheduleData scheduleData) {
			// Compares the new run-now flag with the job's current one, read through
			// getIRecurrenceInfoBasedScheduleData. Example: a recurring job edited to run now
			// gives orig false and new true, so the job is deleted and scheduleReport creates a
			// new one. With a null job or null data, whatever getJob holds is returned unchanged.
			WRSBatchJob rval = getJob();
			
			if ((getJob() != null)
			&& (scheduleData != null)) {
				boolean newIsRunsNow = scheduleData.isRunNow();
				ScheduleData origScheduleData = getIRecurrenceInfoBasedScheduleData();
				
				//  without schedule data the original is treated as runs now
				boolean origIsRunsNow = (origScheduleData == null || origScheduleData.isRunNow());
				
				if (origIsRunsNow != newIsRunsNow) {
					try {
						authenticate();
						prepareForJobDeletion(getReportUrl(), IS_REPLACE);
						// The delete is a replace, so the prompt set stays. A failed delete keeps
						// the job, and the edit continues on it.
						int success = getJob().deleteJob();
						if (success == 0) {
							rval = null;
							invalidateHelper();
						}
						getLog().log(Log.INFO,
								"promoting 'runs now' schedule to having a schedule; converting edit to 'delete and add' ",
								getReportUrl());
					} catch (Exception e) {
						//  log and continue
						getLog().log(Log.WARN, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
					}
				}
			}
					
			return rval;
		}
    }
}
