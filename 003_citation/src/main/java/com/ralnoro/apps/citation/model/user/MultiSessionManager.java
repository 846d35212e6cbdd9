/*
 * Keeps every SessionScopeManager in one of three synchronized sets: not yet logged on, logging
 * off, and active. addInactiveSession, sessionIsActive and removeSession move sessions between
 * these sets, and the lookups read the active set. The class also owns a privileged metadata
 * session, logged on lazily with the admin credentials from MetadataBootstrap and kept out of the
 * active set. A daemon monitor thread and one shared daemon Timer run the periodic housekeeping:
 * pruning stale sessions, storing user history, expiring portal users, scanning page trackers and
 * dead sessions, and daily scheduler maintenance. An event thread queues repository change notices
 * and, after bunching and cache-flush delays, passes them to registered singleton listeners and to
 * the other active sessions. Because the singleton is built eagerly, loading the class starts both
 * threads and registers the timer tasks.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.pfs.MetadataBootstrap;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FinalizationInitiator;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Queue;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * Acts as a RepositoryChangeInterface so repository changes can be handed to it; updateCache and
 * noticeTimeEvent only pass the data to the event thread, which dispatches it later.
 */
public class MultiSessionManager implements

RepositoryChangeInterface {
	/**
	 * Upper bound checked by isAnotherLogonAllowed against the active set size; defaults to 2000.
	 */
	private static final int MAX_ALLOWED_ACTIVE_SESSIONS = PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.maxAllowedActiveSessions", 2000);

	/**
	 * Baseline for pruning by enforceMaxInactiveSessions. Pruning starts only when the
	 * not-logged-on count exceeds this by more than 10, so with the default of 30 it first acts at
	 * 41 sessions.
	 */
	private static final int MAX_ALLOWED_INACTIVE_SESSIONS = PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.maxAllowedInactiveSessions", 30);

	/**
	 * The configured seconds are raised to at least 60 before conversion. A setting of 10 becomes
	 * 60000 ms, and the default of 300 becomes 300000 ms.
	 */
	private static final long MONITOR_SLEEP_MSEC = Math.max(60, PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.sleepSec", (5 * 60))) * 1000L;

	/**
	 * This is both how often the monitor checks not-logged-on sessions and the age beyond which
	 * such a session counts as stale.
	 */
	private static final long MONITOR_CHECK_INACTIVE_SESSION_MSEC = PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.checkInactiveSessionSec", (5 * 60)) * 1000L;

	/**
	 * How often the monitor stores user history for logged-on sessions; default 600 s.
	 */
	private static final long MONITOR_PERSIST_USER_HISTORY_MSEC = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.checkPersistUserHistorySec", (10 * 60)) * 1000L;

	/**
	 * How often the excess-reports check comes due; default 300 s.
	 */
	private static final long MONITOR_CHECK_EXCESS_REPORTS_MSEC = PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.checkExcessReportsSec", (5 * 60)) * 1000L;

	/**
	 * How often the monitor queues a synthetic time event for the event thread; default 300 s.
	 */
	private static final long MONITOR_INSERT_TIMER_EVENT_MSEC = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.insertTimerEventSec", (5 * 60)) * 1000L;

	/**
	 * Minutes are raised to at least 1 and converted with int arithmetic before widening; the
	 * default of 5 gives 300000 ms on the portal short-timeout list.
	 */
	private static final long RETURNED_PORTAL_USER_TIMEOUT_MSEC = Math.max(1, PropertyHelper
	        .getPropertyAsInt("wrs.multiSessionManager.returnedPortalUserTimeoutMin", 5)) * 60 * 1000;

	/**
	 * When true, a session returning to the portal is logged off at once instead of being placed
	 * on the short-timeout list.
	 */
	private static final boolean RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION = PropertyHelper.getPropertyAsBool(
	        "wrs.multiSessionManager.returnedPortalUserImmediateTermination", true);

	/**
	 * How long the cancellable task registered for a returning portal session sleeps.
	 */
	private static final int RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION_ASYNC_TASK_DELAY_MSEC = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.returnedPortalUserImmediateTerminationAsyncTaskDelayMsec", 3000);

	/**
	 * Repeat period of the scheduler maintenance task, in hours.
	 */
	private static final int SCHEDULER_MAINT_FREQUENCY_HOURS = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.schedulerMaintenanceFrequencyHours", 24);

	/**
	 * Hour of day targeted for the first maintenance run, used only when the override below is
	 * negative.
	 */
	private static final int SCHEDULER_MAINT_HOUR_OF_DAY_TARGET = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.schedulerMaintenanceHourOfDayTarget", 22);

	/**
	 * A value of 0 or more replaces the hour-of-day calculation with a fixed first delay in
	 * minutes; the default of -1 uses the target hour.
	 */
	private static final int SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.schedulerMaintenanceDelayMinutesOverride", -1);

	/**
	 * Raised to at least 1 minute; the finalizer task's first delay and its period both equal
	 * this.
	 */
	private static final int FINALIZER_FREQUENCY_MINUTES = Math.max(1, PropertyHelper
	        .getPropertyAsInt("wrs.finalizerFrequencyMinutes", 120));

	/**
	 * A value of 0 or less leaves the page tracker task unscheduled and logs a warning instead.
	 */
	private static final int MULTI_REQUEST_PAGE_TRACKER_MAINT_FREQUENCY_MINUTES = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.multiRequestPageTrackerMaintenanceFrequencyMinutes", 2);

	/**
	 * A value of 0 or less disables the dead session scanner.
	 */
	private static final int DEAD_SESSION_SCANNER_FREQUENCY_MINUTES = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.deadSessionScannerFrequencyMinutes", 15);

	/**
	 * Number of stats-log calls between forced INFO entries in logThisSuitably.
	 */
	private static final int INFO_COUNT_FREQUENCY = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.infoCountFrequency", 50);

	/**
	 * Maximum time between INFO stats entries, whatever the call count.
	 */
	private static final long INFO_TIME_FREQUENCY = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.infoFrequencySec", 10 * 60) * 1000;

	/**
	 * Only a positive value schedules the memory-debugging user service task; the default of 0
	 * leaves it off.
	 */
	private static final int USER_SERVICE_CLEANER_FREQUENCY_MINUTES = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.userServiceCleanerFrequencyMinutes", 0);

	/**
	 * When false, updateCache drops every event and the event thread exits after its first sleep.
	 */
	public static final boolean MULTI_SESSION_EVENTS_ALLOWED = PropertyHelper.getPropertyAsBool(
	        "wrs.multiSessionManager.multiSessionEventsAllowed", true);

	/**
	 * Overall target delay for event delivery. The event thread's loop sleep subtracts the
	 * cache-flush and bunching delays from it.
	 */
	private static long MULTI_SESSION_EVENT_DELAY_MSEC = PropertyHelper.getPropertyAsInt(
	        "wrs.multiSessionManager.multiSessionEventDelaySec", 60) * 1000;

	private static boolean LOG_EVENT_AS_WARN = PropertyHelper.getPropertyAsBool(
	        "wrs.multiSessionManager.logEventAsWarn", false);

	/**
	 * Level used by processEvents for its job list and timing entries.
	 */
	private static int EVENT_LOG_LEVEL = LOG_EVENT_AS_WARN ? Log.WARN : Log.INFO;

	private static boolean LOG_REMOVE_STALE_AS_WARN = PropertyHelper.getPropertyAsBool(
	        "wrs.multiSessionManager.logRemoveStaleAsWarn", false);

	/**
	 * Level of the removal message logged by removeIfStale.
	 */
	private static final int REMOVE_STALE_SESSIONS_LOG_LEVEL = LOG_REMOVE_STALE_AS_WARN ? Log.WARN : Log.INFO;

	/**
	 * Millisecond units used by calcDelayUntilTarget for wrap-around and dithering.
	 */
	private static final long MINUTE = 60 * 1000;

	private static final long MINUTES_15 = 15 * MINUTE;

	private static final long HOUR = 60 * MINUTE;

	private static final long HOURS_24 = 24 * HOUR;

	// - - - - - - - - - - - - - - - - - - - - - - - -
	private static MultiSessionManager __instance = new MultiSessionManager();

	/**
	 * Returns the instance created when the class loaded; no lazy creation takes place here.
	 */
	public static MultiSessionManager instance() {
		return __instance;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	private Set _notLoggedOnSessions = Collections.synchronizedSet(new LinkedHashSet()); // ordered so we can scan for stale connections

	/**
	 * Holds sessions that removeIfStale is about to log off. A session is taken back out if it
	 * turns out to be logging on or logged on.
	 */
	private Set _loggingOffSessions = Collections.synchronizedSet(new HashSet()); // not active but not ready to be removed

	/**
	 * Logged-on sessions in insertion order. Multi-step reads and iterations synchronize on this
	 * set itself so they see a consistent view.
	 */
	private Set _activeSessions = Collections.synchronizedSet(new LinkedHashSet(63));

	/**
	 * Listeners that receive every dispatched event before any session does.
	 */
	private Set _singletonsWantingEvents = Collections.synchronizedSet(new HashSet(4));

	/**
	 * The privileged session used for metadata writes. It is set and cleared under
	 * _metadataSessionAttemptLock, except in shutdown.
	 */
	private SessionScopeManager _metadataSession;

	/**
	 * Set on the first logon attempt. While it stays true and no metadata session exists,
	 * getSessionForMetadataWrite fails at once without retrying until resetSessionForMetadataWrite
	 * clears it.
	 */
	private boolean _haveAttemptedMetadataSession;

	private Object _metadataSessionAttemptLock = new Object();

	/**
	 * Count of sessions that ever became active; it is only incremented, under the _activeSessions
	 * lock.
	 */
	private int _lifetimeSessions;

	/**
	 * Peak size of the active set, updated together with _lifetimeSessions.
	 */
	private int _maxNumSessions;

	/**
	 * Countdown used by logThisSuitably. Starting at 1 makes the first stats call log at INFO.
	 */
	private int _numLogsUntilThisAtInfo = 1; // let the init statements hit 'info'.

	private long _timeLastThisAtInfo = 0;

	private MonitorThread _monitorThread;

	private MultiSessionEventManagerThread _multiSessionEventManagerThread;

	private PortalUsersMonitor _portalUsersMonitor;

	private MemReclaimer _memReclaimer = new MemReclaimer();

	private java.util.Timer _timer;

	/**
	 * Set by shutdown and never cleared; it makes isAnotherLogonAllowed refuse every logon.
	 */
	private boolean _shuttingDown = false;

	private Log _statsLog;

	private Log _log;

	/**
	 * Admin user id recorded by getSessionForMetadataWrite, even when the logon attempt fails.
	 */
	private String _metadataSessionUserName;

	/**
	 * Time of the last pruning pass, used to space passes at least 30 seconds apart.
	 */
	private long _lastEnforceMaxInactiveSessionsChange;

	/**
	 * Starts both worker threads and registers all timer tasks. Since the constructor runs during
	 * class initialization, PropertyHelper and PFSFactory must be usable by then.
	 */
	private MultiSessionManager() {
		_monitorThread = new MonitorThread();
		_monitorThread.start();

		_multiSessionEventManagerThread = new MultiSessionEventManagerThread();
		_multiSessionEventManagerThread.start();

		addSchedulerMaintenanceTask();
		addFinalizerTask();
		addMultiRequestPageTrackerMaintenanceTask();
		addDeadSessionScannerTask();
		addUserServiceCleanerTask();
	}

	/**
	 * Creates the session-less logger on first use.
	 */
	private Log getLog() {
		if (_log == null) {
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}

	private Log getLog(SessionScopeManager ssm) {
		return ssm.getLog(this);
	}

	/**
	 * The stats logger uses this class's name with a StatsLog suffix, so it can be configured
	 * apart from the main log.
	 */
	private Log getStatsLog() {
		if (_statsLog == null) {
			_statsLog = SessionScopeManager.getLogWOSession(this.getClass().getName() + ".StatsLog");
		}
		return _statsLog;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public boolean isAnotherLogonAllowed() {
		// A refused logon forces a stats entry at INFO so the refusal is visible in the stats log.
		boolean allow = !_shuttingDown && _activeSessions.size() < MAX_ALLOWED_ACTIVE_SESSIONS;
		if (allow == false) {
			logThisSuitably(true);
		}
		return allow;
	}

	/**
	 * Delete previous logon sessions that match the logged-on session
	 */
	public void destroyDuplicateLogons(SessionScopeManager ssm) {
		// Sessions match on the effective logon name. The session passed in is excluded by
		// identity, so only its other logons are collected.
		final String userId = ssm.getLogonCredential().getEffectiveName();
		List sessions = null;

		// Matches are gathered while holding the set lock and logged off only after it is
		// released, because a logoff may need to change the active set.
		synchronized (_activeSessions) {
			Iterator it = _activeSessions.iterator();
			while (it.hasNext()) {
				SessionScopeManager otherSession = (SessionScopeManager) it.next();
				if (otherSession != ssm && userId.equals(otherSession.getLogonCredential().getEffectiveName())) {
					if (sessions == null) {
						sessions = new ArrayList(2);
					}
					sessions.add(otherSession);
				}
			}
		}

		if (sessions != null) {
			getLog(ssm).log(Log.ERROR, getL10N(ssm).getString("wrs.util.destroyingDuplicateLogons.txt"), sessions);

			for (int i = 0; i < sessions.size(); i++) {
				SessionScopeManager logoffMe = (SessionScopeManager) sessions.get(i);
				// Each duplicate is logged off in its own thread, so this method does not wait for
				// those logoffs.
				logoffMe.logoffInSeperateThread();
			}
		}
	}

	private L10N getL10N(SessionScopeManager ssm) {
		return ssm.getL10N();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	void addInactiveSession(SessionScopeManager session) {
		// A newly created session starts here and may set off a pruning pass at once.
		_notLoggedOnSessions.add(session);
		getLog().log(Log.DEBUG, "added INACTIVE session: ", session);
		enforceMaxInactiveSessions();
	}

	/**
	 * The passed in session has just completed logon.
	 */
	void sessionIsActive(SessionScopeManager session) {
		// The non-short-circuit | makes sure the session is removed from both sets even when the
		// first removal succeeds.
		boolean wasInactive = _notLoggedOnSessions.remove(session) | _loggingOffSessions.remove(session);

		// Adding the session and updating the counters share one lock, so _maxNumSessions reflects
		// the size right after this add.
		synchronized (_activeSessions) {
			_activeSessions.add(session);
			_lifetimeSessions++;
			_maxNumSessions = Math.max(_maxNumSessions, _activeSessions.size());
		}

		getLog().log(Log.INFO, "Added active session: ", session);
		logThisSuitably(false);
	}

	/**
	 * The passed in session has just completed logoff.
	 */
	void removeSession(SessionScopeManager session) {
		// The single | operators run all three removals. Logging and stats happen only if the
		// session was in at least one set.
		if (_notLoggedOnSessions.remove(session) | _loggingOffSessions.remove(session) | _activeSessions.remove(session)) {
			Log log = getLog();
			if (log.willLog(Log.INFO)) {
				StringBuffer sb = new StringBuffer(200);
				sb.append("Removed: ").append(session);
				// The duration is shown only for sessions that have a logon timestamp. For
				// example, 90500 ms since logon appears as 90 sec.
				if (session.getLogonTimeStamp() > 0) {
					long seconds = (now() - session.getLogonTimeStamp()) / 1000;
					sb.append(" (").append(seconds).append(" sec)");
				}

				log.log(Log.INFO, sb);
			}

			logThisSuitably(false);
		}
	}

	/**
	 * Empties all three sets without logging any session off.
	 */
	void clear() {
		_notLoggedOnSessions.clear();
		_loggingOffSessions.clear();
		_activeSessions.clear();
	}

	/**
	 * Terminate all sessions.
	 */
	public void shutdown() {
		// Makes sure the metadata session exists before the flag is set; any logon failure is
		// swallowed. That session is then logged off last, after every other active session.
		try {
			getSessionForMetadataWrite();
		} catch (CitationLogonException e) {
		}
		// From this point isAnotherLogonAllowed returns false.
		_shuttingDown = true;

		if (_activeSessions != null && !_activeSessions.isEmpty()) {
			// Works on an array snapshot, so the logoffs do not run while the live set is being
			// iterated.
			SessionScopeManager[] activeSsms = getActiveSessions();
			for (int i = 0; i < activeSsms.length; i++) {
				try {
					if (activeSsms[i] != _metadataSession) {
						activeSsms[i].logoff();
					}
				} catch (RuntimeException e) {
				}
			}
		}
		// The field is cleared before logoff, so a later getSessionForMetadataWrite will not
		// return the session being logged off.
		if (_metadataSession != null) {
			SessionScopeManager metadataSession = _metadataSession;
			_metadataSession = null;
			try {
				metadataSession.logoff();
			} catch (RuntimeException e) {
			}
		}

		// Drops any entries still left in the three sets after the logoffs.
		clear();
	}

	/**
	 * Sizing the array and copying both happen under the set lock, so the snapshot holds exactly
	 * the members present at that moment.
	 */
	public SessionScopeManager[] getActiveSessions() {
		synchronized (_activeSessions) {
			return
			        (SessionScopeManager[]) _activeSessions
			                .toArray(new SessionScopeManager[_activeSessions.size()]);
		}
	}

	/**
	 * Linear search by session number. Returns null for a null argument or when no active session
	 * has that number.
	 */
	public SessionScopeManager getActiveSession(Integer intSessionNum) {
		if (intSessionNum == null) {
			return null;
		}
		int sessionNum = (intSessionNum).intValue();
		SessionScopeManager returnVal = null;
		synchronized (_activeSessions) {
			for (Iterator iter = _activeSessions.iterator(); iter.hasNext();) {
				SessionScopeManager session = (SessionScopeManager) iter.next();
				if (sessionNum == session.getSessionNum()) {
					returnVal = session;
					break;
				}
			}
			return returnVal;
		}
	}

	/**
	 * Linear search for the active session whose session context equals the one given; null input
	 * gives null.
	 */
	public SessionScopeManager getActiveSession(SessionContextInterface sci) {
		if (sci == null) {
			return null;
		}
		SessionScopeManager returnVal = null;
		synchronized (_activeSessions) {
			for (Iterator iter = _activeSessions.iterator(); iter.hasNext();) {
				SessionScopeManager session = (SessionScopeManager) iter.next();
				if (sci.equals(session.getSessionContext())) {
					returnVal = session;
					break;
				}
			}
			return returnVal;
		}
	}

	/**
	 * True if any active session's user helper matches the id; matching is left to userIdMatches.
	 */
	public boolean userIsActive(String userId) {
		boolean returnVal = false;
		synchronized (_activeSessions) {
			for (Iterator iter = _activeSessions.iterator(); iter.hasNext();) {
				SessionScopeManager session = (SessionScopeManager) iter.next();
				if (session.getUserHelper().userIdMatches(userId)) {
					returnVal = true;
					break;
				}
			}

			return returnVal;
		}
	}

	/**
	 * Triggers a logon attempt only to fill in the user name, which getSessionForMetadataWrite
	 * records before trying. Any failure leaves the name as it is, possibly null.
	 */
	public String getSessionForMetadataWriteUserName() {
		if (_metadataSessionUserName == null) {
			try {
				getSessionForMetadataWrite();
			} catch (Exception e) {
				// go with null
			}
		}
		return _metadataSessionUserName;
	}

	/**
	 * Warning: there may be multiple threads hammering this.
	 */
	public SessionScopeManager getSessionForMetadataWrite() throws CitationLogonException {
		// One lock serializes every caller. Only the first caller attempts logon; the others
		// either get the session or fail fast through the attempted flag.
		synchronized (_metadataSessionAttemptLock) {
			if (_metadataSession == null) {
				L10N l10n = L10N.getL10N((Locale) null);
				String buffer;
				MetadataBootstrap mb = MetadataBootstrap.getInstance();
				CitationLogonCredential cred = new CitationLogonCredential(mb.getAdminUserId(), mb.getAdminPassword(),
				        mb.getAuthenticationDomain());
				// Recorded before any check, so the name is available even when logon is refused.
				_metadataSessionUserName = CommonUtils.nonNull(mb.getAdminUserId());
				try {
					// A previous attempt that left no session means it failed; the attempt is not
					// repeated until a reset.
					if (_haveAttemptedMetadataSession) {
						throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred);
					}
					// Set before the config check and the logon, so a failure at any later step
					// still blocks retries.
					_haveAttemptedMetadataSession = true; // in case everybody jumped
					// in line, prevent retry for
					// now...

					if (mb.isAdminValuesConfigError()) {
						throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred);
					}

					// A stub HTTP session holds the logon, and the SessionScopeManager is then
					// read back from that stub.
					StubHttpSession session = new StubHttpSession();

					getLog().log(Log.INFO, "Attempting logon of special metadata user (", cred, ")");

					cred.setAllowSasEncryptedPw(true);
					cred.setNeedsSpecialWRSAdminRights(true);
					cred.setSuppressAutoReposFolderCheck(true);

					new CitationLogonManager(session).logonUser(cred);
					_metadataSession = SessionScopeManager.getSessionScopeManager(session);
					try {
						// Disables session timeout and turns on local admin mode. Failure here is
						// logged but does not undo the logon.
						_metadataSession.getSessionContext().setTimeoutDisabled(true);
						_metadataSession.getUserContext().enableLocalAdminMode(cred.getDomain());
					} catch (Exception e) {
						// make sure we log this...
						getLog().log(Log.WARN, e);
					}
					// Passes -1L, a value with every bit set, to the capabilities.
					_metadataSession.getCapabilities().addCapabilities(-1L);
					try {
						// Any failure while creating the required repository folders is ignored.
						AdapterFactory.getRepository(_metadataSession).ensureRequiredDirsExist();
					} catch (Exception nothing) {
					}
					// Keeps the metadata session out of the active set, so counts, lookups,
					// maintenance scans and event fan-out over active sessions skip it.
					if (_metadataSession != null) {
						_activeSessions.remove(_metadataSession);
					}
				} catch (CitationLogonException e) {
					buffer = l10n.processFormat("wrs.util.specialMetadataUserLogonFailed.fmt.txt", cred);
					getLog().log(Log.ERROR, buffer, e);
					// Authentication errors are rethrown as they are; any other logon code is
					// wrapped as an authentication error with the original as cause.
					switch (e.getCode()) {
						case CitationLogonException.AUTHENTICATION_ERROR:
							throw e;
						default:
							throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred, e);
					}
				}
			}
			return _metadataSession;
		}
	}

	/**
	 * Clears the attempted flag so a fresh logon is allowed, logs the old session off (ignoring
	 * errors), logs on again and points TableManager at the new context. If the new logon throws,
	 * the exception propagates and TableManager is left unchanged.
	 */
	public void resetSessionForMetadataWrite() throws CitationLogonException {
		synchronized (_metadataSessionAttemptLock) {
			_haveAttemptedMetadataSession = false;
			try {
				if (_metadataSession != null) {
					SessionScopeManager session = _metadataSession;
					_metadataSession = null;
					session.logoff();
				}
			} catch (Exception e) {
				getLog().log(Log.INFO, "IGNORING Unexpected problem logging shared admin account off.", e);
			}
			getSessionForMetadataWrite(); // automatically sets _metadataSession
			TableManager.setSessionContext(_metadataSession.getSessionContext());
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public void sessionReturnsToPortal(SessionScopeManager session) {
		// The portal monitor is created only when a session first returns to the portal. Until
		// then the monitor thread's portal check does nothing.
		if (_portalUsersMonitor == null) {
			_portalUsersMonitor = new PortalUsersMonitor();
		}
		_portalUsersMonitor.sessionReturnsToPortal(session);
	}

	/**
	 * The session flag is cleared even when no portal monitor exists yet.
	 */
	public void reactivateSessionFromShortTimeoutList(SessionScopeManager session) {
		session.setOnMultiManagerShortTimeoutList(false);
		if (_portalUsersMonitor == null) {
			return;
		}
		_portalUsersMonitor.reactivateSessionFromShortTimeoutList(session);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public void updateCache(RepositoryChangeData rcd) {
		// Delegates to the event thread, which filters the event and queues it.
		_multiSessionEventManagerThread.updateCache(rcd);
	}

	/**
	 * Time events take the same path as cache updates.
	 */
	public void noticeTimeEvent(RepositoryChangeData rcd) {
		_multiSessionEventManagerThread.noticeTimeEvent(rcd);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	private void enforceMaxInactiveSessions() {
		// A list of sessions selected while the set lock is held. It is logged off only after the
		// lock is released.
		List expiredSessions = null;
		synchronized (_notLoggedOnSessions) {
			// Example: 45 inactive sessions with a maximum of 30 leaves 15 above target. That
			// exceeds 10, so if 30 seconds have passed since the last pass, the first 15 in
			// insertion order are examined.
			int numAboveTarget = _notLoggedOnSessions.size() - MAX_ALLOWED_INACTIVE_SESSIONS;
			if (numAboveTarget > 10 && now() > _lastEnforceMaxInactiveSessionsChange + 30000) {
				final long TWENTY_SECONDS_AGO = now() - 20 * 1000; // uncompleted
																							// sessions
																							// more than
																							// 20 seconds
																							// old.
				_lastEnforceMaxInactiveSessionsChange = now();
				expiredSessions = new ArrayList(numAboveTarget);

				Iterator iter = _notLoggedOnSessions.iterator();
				// Walks at most numAboveTarget entries from the oldest. Entries younger than 20
				// seconds are skipped and not replaced, so a pass can remove fewer sessions than
				// the excess.
				for (int i = 0; i < numAboveTarget; i++) {
					if (iter.hasNext() == false) {
						break;
					}
					SessionScopeManager session = (SessionScopeManager) iter.next();
					if (session.getCreateTimeStamp() < TWENTY_SECONDS_AGO) {
						expiredSessions.add(session);
						iter.remove();
					}
				}
			}
		}
		// removeIfStale accepts null, which is the result when no pass ran.
		removeIfStale(expiredSessions);
	}

	/**
	 * Logs off the given sessions unless they are logging on or logged on by now; those are left
	 * alone.
	 */
	private void removeIfStale(Collection sessionsToTerminate) {
		// Candidates join the logging-off set first, so getNotLoggedOnSessions still counts them
		// while their logoff is decided.
		if (sessionsToTerminate != null && sessionsToTerminate.size() > 0) {
			Log log = getLog();
			log.log(REMOVE_STALE_SESSIONS_LOG_LEVEL, "Removing ", log.toString(sessionsToTerminate.size()),
			        " stale sessions.");

			_loggingOffSessions.addAll(sessionsToTerminate);
			Iterator iter = sessionsToTerminate.iterator();
			while (iter.hasNext()) {
				SessionScopeManager session = (SessionScopeManager) iter.next();
				// Locking the session lets the logon-state check and the logoff happen without the
				// session starting logon in between.
				synchronized (session) {
					if (session.isLoggingOn() || session.isLoggedOn()) {
						_loggingOffSessions.remove(session); // was just in time
					} else {
						session.logoff();
					}
				}
			}
		}
	}

	/**
	 * Copies and clears the inactive set under its lock, then logs every copied session off
	 * outside it. After a purge it sleeps 5 seconds; runtime failures are ignored.
	 */
	public void memDebugRemoveAllInactiveSessions() {
		int numPurged = 0;
		try {
			List inactive = null;
			synchronized (_notLoggedOnSessions) {
				if (!_notLoggedOnSessions.isEmpty()) {
					inactive = new ArrayList(_notLoggedOnSessions.size());
					inactive.addAll(_notLoggedOnSessions);
					_notLoggedOnSessions.clear();
				}
			}
			if (inactive != null) {
				Iterator iter = inactive.iterator();
				while (iter.hasNext()) {
					SessionScopeManager session = (SessionScopeManager) iter.next();
					session.logoff();
					numPurged += 1;
				}
			}
			if (numPurged == 0) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN,
				        "MEM DEBUG: NO 'inactive' SESSIONS needed to be removed.");
			} else {
				int seconds = 5;
				String msg = "MEM DEBUG: Removed (" + numPurged + ") 'inactive' sessions.  Will sleep (" + seconds
				        + ") seconds for purge.";
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, msg);
				try {
					Thread.sleep(seconds * 1000);
				} catch (InterruptedException e) {
				}
			}
		} catch (RuntimeException e) {
			// ignored
		}
	}

	/**
	 * Size of the active set; the metadata session is not part of it.
	 */
	int getNumActiveSessions() {
		return _activeSessions.size();
	}

	int getLifetimeSessions() {
		return _lifetimeSessions;
	}

	int getMaxNumSessions() {
		return _maxNumSessions;
	}

	/**
	 * The inactive figure in the stats includes both not-logged-on and logging-off sessions.
	 */
	int getNotLoggedOnSessions() {
		return _notLoggedOnSessions.size() + _loggingOffSessions.size();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public String toString() {
		// Besides session stats, the text includes the byte array pool state and stream tracking
		// data; the stats log prints it.
		StringBuffer buffer = new StringBuffer(1000);
		mySessionStats(buffer);
		buffer.append('\n').append(ByteArrayPoolManager.instance());
		buffer.append('\n');
		CachingIOStream.appendTrackingData(buffer);
		return buffer.toString();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	private void mySessionStats(StringBuffer buffer) {
		buffer.append("Sessions: cur active/cur inactive/max active/lifetime active ");
		buffer.append(getNumActiveSessions()).append('/').append(getNotLoggedOnSessions()).append('/')
		        .append(getMaxNumSessions()).append('/').append(getLifetimeSessions());
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Logs the session stats to the stats log. Filtered by count and time: INFO only every so often or
	 * when forced, DEBUG otherwise.
	 */
	private void logThisSuitably(boolean forceIt) {
		// Nothing is logged unless the stats log accepts INFO, even for the DEBUG branch. Example:
		// after an INFO entry the countdown resets to 50, so the next 49 calls log at DEBUG unless
		// 10 minutes pass first.
		Log statsLog = getStatsLog();
		if (statsLog.willLog(Log.INFO) == false) {
			return;
		}
		boolean useInfo = false || forceIt;
		if (!useInfo) {
			--_numLogsUntilThisAtInfo;
			if (_numLogsUntilThisAtInfo <= 0) {
				useInfo = true;
			}
			if (now() > _timeLastThisAtInfo + INFO_TIME_FREQUENCY) {
				useInfo = true;
			}
		}
		if (!useInfo) {
			statsLog.log(Log.DEBUG, this);
		} else {
			_numLogsUntilThisAtInfo = INFO_COUNT_FREQUENCY;
			_timeLastThisAtInfo = now();
			// The INFO entry also lists every current active session.
			statsLog.log(Log.INFO, this, "\n\t--current-- sessions:", _activeSessions, "\n");
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	private long now() {
		return System.currentTimeMillis();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public void doEmergencyMemoryReclamation(final int urgencyCode, final OutOfMemoryError optionalOOME) {
		// Returns right away; the reclaimer does the work on a pool thread.
		_memReclaimer.doEmergencyMemoryReclamation(urgencyCode, optionalOOME);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public void addSingletonEventListener(RepositoryChangeInterface singleton) {
		// Set semantics keep a listener from being registered twice.
		_singletonsWantingEvents.add(singleton);
	}

	public boolean removeSingletonEventListener(RepositoryChangeInterface singleton) {
		return _singletonsWantingEvents.remove(singleton);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	public synchronized java.util.Timer getTimer() {
		// One daemon Timer thread runs every task registered here, so a long task delays the
		// others.
		if (_timer == null) {
			_timer = new java.util.Timer(true);
		}
		return _timer;
	}

	private void addSchedulerMaintenanceTask() {
		// Example: 24 hours gives 60*60*1000*24 = 86400000 ms, computed in int before widening to
		// long.
		long msecNextInterval = 60 * 60 * 1000 * SCHEDULER_MAINT_FREQUENCY_HOURS;
		long msecDelay;
		if (SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES >= 0) {
			msecDelay = 60 * 1000 * SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES;
		} else {
			msecDelay = calcDelayUntilTarget(SCHEDULER_MAINT_HOUR_OF_DAY_TARGET);
		}
		// Fixed-rate scheduling ties later runs to the first run time, not to when the previous
		// run finished.
		getTimer().scheduleAtFixedRate(new SchedulerMaintenance(), msecDelay, msecNextInterval);
	}

	private void addFinalizerTask() {
		// The default of 120 minutes gives 7200000 ms for both the first delay and the period.
		long msecNextInterval = 60 * 1000 * FINALIZER_FREQUENCY_MINUTES;
		long msecDelay = msecNextInterval; // first run after one full interval
		getTimer().scheduleAtFixedRate(new FinalizerMaintenance(), msecDelay, msecNextInterval);
	}

	private void addMultiRequestPageTrackerMaintenanceTask() {
		long msecNextInterval = 60 * 1000 * MULTI_REQUEST_PAGE_TRACKER_MAINT_FREQUENCY_MINUTES;
		// Uses fixed-delay scheduling; the default of 2 minutes gives 120000 ms.
		if (msecNextInterval > 0) {
			getTimer().schedule(new MultiRequestPageTrackerMaint(), msecNextInterval, msecNextInterval);
		} else {
			getLog().log(Log.WARN, "** MAINTENANCE of MultiRequestPageTracker is DISABLED **");
		}
	}

	private void addDeadSessionScannerTask() {
		long msecNextInterval = 60 * 1000 * DEAD_SESSION_SCANNER_FREQUENCY_MINUTES;
		if (msecNextInterval > 0) {
			// Default of 15 minutes gives 900000 ms between scans, with fixed-delay scheduling.
			getTimer().schedule(new DeadSessionScanner(), msecNextInterval, msecNextInterval);
		} else {
			getLog().log(Log.WARN, "** DeadSessionScanner is DISABLED **");
		}
	}

	private void addUserServiceCleanerTask() {
		// Enabled only for memory debugging. It periodically asks the user service for summary
		// data, but only once PFS is initialized.
		if (USER_SERVICE_CLEANER_FREQUENCY_MINUTES > 0) {
			getLog().log(
			        Log.WARN,
			        "**\n** MEMORY DEBUGGING\n** Activating user session cleanser every ("
			                + USER_SERVICE_CLEANER_FREQUENCY_MINUTES + ") MINUTES\n**");
			long msecNextInterval = 60 * 1000 * USER_SERVICE_CLEANER_FREQUENCY_MINUTES;
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						if (PFSFactory.isPfsInitialized()) {
							PFSFactory.getHelper().getUserService().getSummaryData(false);
						}
					} catch (Exception e) {
						getLog().log(Log.WARN, e);
					}
				}
			};
			getTimer().schedule(task, msecNextInterval, msecNextInterval);
		}
	}

	/**
	 * @return delay in milliseconds
	 */
	private long calcDelayUntilTarget(int hourOfDay) {
		// Example: at 23:10 with a target of 22, today's 22:00 is 70 minutes in the past. One day
		// is added, giving about 22 h 50 min, and then up to 15 random minutes.
		long now = CommonUtils.now();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		long target = cal.getTimeInMillis();

		Log log = getLog();
		long msecDelay = target - now;
		// Adds whole days until the delay is not negative, so the first run is never in the past.
		while (msecDelay < 0) {
			msecDelay += HOURS_24;
		}

		// Dithered
		msecDelay += (MINUTES_15 * Math.random());

		if (log.willLog(Log.INFO)) {
			log.log(Log.INFO, "Maintenance scheduled for approximately: (", new Date(now + msecDelay),
			        "), msec delay " + msecDelay);
		}
		return msecDelay;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - - - - - - - - - - - - - - - -

	class SchedulerMaintenance extends TimerTask {
		/**
		 * Toggled on each run and read under the task's own lock. It decides whether this call
		 * does the work or hands it off.
		 */
		private boolean _shouldRunInCurrentThread = false;

		/**
		 * Trace: the Timer call sees false, flips the flag to true and submits the task to the
		 * pool. The pool call sees true, flips it back and does the work. This way the shared
		 * Timer thread is not held up by the maintenance.
		 */
		public void run() {
			// Every other call does the work; the timer's call hands itself to the
			// thread pool, which then does the work.
			boolean doItHere;
			synchronized (this) {
				doItHere = _shouldRunInCurrentThread;
				_shouldRunInCurrentThread = !_shouldRunInCurrentThread;
			}
			if (doItHere) {
				doTheMaintenanceNow();
				new CommentsMaintenance().doCommentVerificationScanNow();
			} else {
				ThreadPool.instance().executeAsynchronously(this);
			}
		}

		/**
		 * Phase one runs burst maintenance and a repository refresh; if it fails, the admin
		 * session is recycled before phase two. Phase two runs scheduler maintenance. The admin
		 * session is recycled at the end, and a logon failure anywhere skips the remaining steps.
		 */
		private void doTheMaintenanceNow() {
			try {
				getLog().log(Log.INFO, "Daily maint begins");
				SessionScopeManager session = getSessionForMetadataWrite();
				try {
					WRSBurstHelper.doDailyMaintenanceNow(session);
					AdapterFactory.getRepository(session).userInitiatedRefresh("");
				} catch (Exception e) {
					getLog().log(Log.WARN, "Exception during phase 1 scheduling cleanup... will recycle admin session.", e);
					// unpredictable problem... get a fresh session and continue with the
					// next part...
					resetSessionForMetadataWrite();
					session = getSessionForMetadataWrite();
				}

				try {
					ScheduleManager.doDailyMaintenanceNow(session);
				} catch (Exception e) {
					getLog().log(Log.WARN, "Exception during phase 2 scheduling cleanup... will recycle admin session.", e);
				}

				// done, recycle admin session...
				resetSessionForMetadataWrite();
			} catch (CitationLogonException e) {
				getLog().log(Log.ERROR, "Failed to logon for daily maintenance");
			}

			getLog().log(Log.INFO, "Daily maint ends");
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Runs a verification scan of the wip comments in the repository.
	 */
	private class CommentsMaintenance {
		/**
		 * Scans the repository's comments with the metadata session; a logon failure is logged as
		 * a warning.
		 */
		private void doCommentVerificationScanNow() {
			try {
				CommentsHelper.scanRepository(getSessionForMetadataWrite(), null, true);
			} catch (CitationLogonException e) {
				getLog().log(Log.WARN, e);
			}
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	private class FinalizerMaintenance extends TimerTask {
		/**
		 * Runs at the configured interval and asks for finalization at normal urgency.
		 */
		public void run() {
			FinalizationInitiator.considerRunningFinalizations(FinalizationInitiator.Urgency.NORMAL);
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	class MultiRequestPageTrackerMaint extends TimerTask {
		public void run() {
			getLog().log(Log.INFO, "Begin MultiRequestPageTracker maintenance");
			// Works on a snapshot. Sessions that are not logged on, or are logging off, are
			// skipped, and a runtime error on one session does not stop the scan.
			SessionScopeManager[] sessions = getActiveSessions();
			for (int i = 0; i < sessions.length; i++) {
				try {
					SessionScopeManager session = sessions[i];
					if (session.isLoggedOnAndNotLoggingOff()) {
						MultiRequestPageTracker.closePageIfAbandoned(session);
					}
				} catch (RuntimeException e) {
					getLog().log(Log.WARN, "Ignoring unexpected runtime: ", e);
				}
			}
			getLog().log(Log.INFO, "End MultiRequestPageTracker maintenance");
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * This class looks for sessions which made it to an 'is logging off' state, but who were never
	 * cleaned up.
	 */
	class DeadSessionScanner extends TimerTask {
		/**
		 * Collects active sessions that report logging off. After 5 seconds it looks each one up
		 * again by number, and any still present is removed and logged off once more in a separate
		 * thread.
		 */
		public void run() {
			getLog().log(Log.DEBUG, "Begin DeadSessionScanner maintenance");
			SessionScopeManager[] sessions = getActiveSessions();

			List deads = null;
			for (int i = 0; i < sessions.length; i++) {
				try {
					SessionScopeManager session = sessions[i];
					if (session.isLoggingOff()) {
						if (deads == null) {
							deads = new ArrayList();
						}
						deads.add(session);
					}
				} catch (RuntimeException e) {
					getLog().log(Log.WARN, "Ignoring unexpected runtime: ", e);
				}
			}

			if (deads != null) {
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the Timer thread still sees the interrupt
					// after this short wait.
					Thread.currentThread().interrupt();
				}
				for (Iterator iter = deads.iterator(); iter.hasNext();) {
					try {
						SessionScopeManager session = (SessionScopeManager) iter.next();

						// The lookup returns null if normal logoff removed the session during the
						// wait; such sessions are left alone.
						session = getActiveSession(Integer.valueOf(session.getSessionNum()));
						if (session != null) {
							getLog().log(Log.WARN, "Removing session not properly cleaned up ", session);
							removeSession(session);
							session.logoffInSeperateThread(); // clean up for sure
						}
					} catch (RuntimeException e) {
						getLog().log(Log.INFO, e);
					}
				}
			}
			getLog().log(Log.DEBUG, "End DeadSessionScanner maintenance");
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	class MemReclaimer {
		/**
		 * Completion time of the last reclaim pass; requests made before it are skipped.
		 */
		private volatile long _lastReclaimCompleteTime;

		/**
		 * Text of every reclaim request. It is created lazily and only grows; each new request
		 * logs the whole list.
		 */
		private volatile List _history;

		/**
		 * Logging and reclaiming run on a pool thread. Any Throwable from handing off the task,
		 * even a further OutOfMemoryError, is printed and not thrown.
		 */
		void doEmergencyMemoryReclamation(final int urgencyCode, final OutOfMemoryError optionalOOME) {
			try {
				ThreadPool.instance().executeAsynchronously(new Runnable() {
					public void run() {
						logReclamation(urgencyCode, optionalOOME);
						doEmergencyMemoryReclamation_threadedPortion(urgencyCode);
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		private void doEmergencyMemoryReclamation_threadedPortion(final int urgencyCode) {
			// The request time is taken before waiting for the lock. Example: requests at 100 and
			// 105 both queue; the first finishes at 200, so the second sees 105 < 200 and returns
			// without repeating the work.
			long reclaimReqestOrigination = now();
			try {
				synchronized (this) {
					if (reclaimReqestOrigination < _lastReclaimCompleteTime) {
						return;
					}

					SessionScopeManager[] sessions = getActiveSessions();
					for (int i = 0; i < sessions.length; i++) {
						try {
							// An OutOfMemoryError from one session is ignored so the remaining
							// sessions still get their reclaim call.
							sessions[i].doEmergencyMemoryReclamation(urgencyCode);
						} catch (OutOfMemoryError last_ditch_retry_failure) {
							// nothing more we can do...
						}
					}
					// Finalization runs on another pool thread, so this pass does not wait for it.
					ThreadPool.instance().executeAsynchronously(new Runnable() {
						public void run() {
							System.runFinalization();
						}
					});
					_lastReclaimCompleteTime = now();
				}
			} catch (Throwable t) {
				L10N l10n = L10N.getL10N((Locale) null);
				getLog().log(Log.WARN,
				        l10n.processFormat("wrs.util.unexpected.exception.emergency.memory.reclaim.fmt.txt", t));
			}
		}

		private void logReclamation(int urgencyCode, OutOfMemoryError optionalOOME) {
			try {
				if (_history == null) {
					_history = new ArrayList();
				}
				StringBuilder sb = new StringBuilder(200);
				sb.append("Memory Reclaim code (");
				try {
					// An urgency code outside the name table throws a runtime error, which is
					// caught, so the text then lacks the code's name.
					sb.append(urgencyCode).append(": ").append(LogoffListenerInterface.CODE_TO_STR[urgencyCode]);
				} catch (RuntimeException unknownCode) {
					;
				}
				sb.append(") at (").append(new Date()).append("), initiating Error: (");
				sb.append(optionalOOME).append(")");

				_history.add(sb.toString());

				Object deleteMe = null;
				if (optionalOOME != null) {
					getLog().log(Log.WARN, "\n*\n* New memory reclaim request.  History:\n* ", _history, optionalOOME);
				} else {
					getLog().log(Log.WARN, "\n*\n* New memory reclaim request.  History:\n* ", _history);
				}
			} catch (Throwable t) {
				t.printStackTrace(); // global flow paranoia
			}
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -

	class MonitorThread extends Thread implements ShutdownClientInterface {
		/**
		 * The extra 50 ms makes each sleep slightly longer than the base period, so a check due
		 * after one period has passed by the next wake-up.
		 */
		private long _sleepMsec = MONITOR_SLEEP_MSEC + 50;

		private long _nextInactiveSessionCheck;

		private long _nextExcessReportsCheck;

		private long _nextPersistUserHistoryCheck;

		private long _nextInsertTimerEvent;

		private boolean _okToRun;

		private boolean _running;

		MonitorThread() {
			super("MultiSessionManager");
			setDaemon(true);
		}

		public void run() {
			try {
				_running = true;
				_okToRun = true;
				// Registered so a shutdown can interrupt the thread; the thread deregisters itself
				// on every exit path.
				ShutdownClientRegistry.instance().registerClient(this);

				// Every check first comes due one full interval after the thread starts.
				long now = now();
				_nextInactiveSessionCheck = now + MONITOR_CHECK_INACTIVE_SESSION_MSEC;
				_nextExcessReportsCheck = now + MONITOR_CHECK_EXCESS_REPORTS_MSEC;
				_nextPersistUserHistoryCheck = now + MONITOR_PERSIST_USER_HISTORY_MSEC;
				_nextInsertTimerEvent = now + MONITOR_INSERT_TIMER_EVENT_MSEC;

				sleep(_sleepMsec);

				// Each pass runs the checks in a fixed order, and each check decides from its own
				// due time whether to act.
				while (_okToRun) {
					Log log = getLog();
					maybeCheckInactiveSessions(log);
					maybeCheckExcessReports();
					maybePersistUserHistory(log);
					maybeCheckPortalUsers();
					maybeInsertTimerEvent();

					Object aBitOfGarbage = null;
					sleep(_sleepMsec);
				}
			} catch (InterruptedException normalThreadShutdown) {
			} catch (Exception e) {
				L10N l10n = L10N.getL10N((Locale) null);
				getLog().log(Log.WARN, l10n.processFormat("wrs.util.multisessionMonitorThread.fmt.txt", e));
			}
			// Shared exit path for normal shutdown, interrupts and unexpected errors. The thread
			// is not restarted.
			_okToRun = false;
			_running = false;
			ShutdownClientRegistry.instance().deregisterClient(this);
		}

		/**
		 * Clears the run flag and interrupts a running thread to end its sleep, without waiting.
		 */
		public void initShutdown() {
			_okToRun = false;
			if (_running) {
				this.interrupt();
			}
		}

		/**
		 * Like initShutdown, but then waits up to 2 seconds for the thread to end.
		 */
		public void completeShutdown() {
			_okToRun = false;
			if (_running) {
				this.interrupt();
				try {
					this.join(2000);
				} catch (InterruptedException e) {
				}
			}
		}

		private void maybeCheckInactiveSessions(Log log) {
			if (now() > _nextInactiveSessionCheck) {
				log.log(Log.DEBUG, "checking for inactive sessions...");
				logThisSuitably(false);
				try {
					if (_notLoggedOnSessions.isEmpty() == false) {
						List stale = null;
						// A not-logged-on session older than one check interval is stale; with the
						// default of 300 s, that means created more than 5 minutes ago.
						long oneIntervalAgo = now() - MONITOR_CHECK_INACTIVE_SESSION_MSEC;
						synchronized (_notLoggedOnSessions) {
							Iterator iter = _notLoggedOnSessions.iterator();
							while (iter.hasNext()) {
								SessionScopeManager session = (SessionScopeManager) iter.next();
								if (session.getCreateTimeStamp() < oneIntervalAgo) {
									if (stale == null) {
										stale = new ArrayList(3);
									}
									stale.add(session);
									iter.remove();
								}
							}
						}
						// Logoffs happen after the set lock is released. The removed sessions were
						// already taken out of the not-logged-on set above.
						removeIfStale(stale);
					}
				} catch (Exception e) {
					log.log(Log.WARN, L10N.getL10N((Locale) null)
					        .getString("wrs.util.unexpected.exception.destroying.stale.sessions.txt"), e);
				}

				// The next due time is counted from the end of this check, not from the previous
				// due time.
				_nextInactiveSessionCheck = now() + MONITOR_CHECK_INACTIVE_SESSION_MSEC;
			}
		}

		private void maybePersistUserHistory(Log log) {

			if (now() > _nextPersistUserHistoryCheck) {
				if (!_activeSessions.isEmpty()) {
					log.log(Log.DEBUG, "maybePersistUserHistory begins...");
					SessionScopeManager[] activeSessions = getActiveSessions();
					for (int i = 0; i < activeSessions.length; i++) {
						SessionScopeManager session = activeSessions[i];
						// Holding the session's logoff lock keeps logoff from starting while its
						// history is stored.
						synchronized (session.getLocks().getLogoffLock()) {
							if (session.isLoggedOnAndNotLoggingOff()) {
								UserHistoryManager.getInstance().store(session);
							}
						}
					}
					log.log(Log.DEBUG, "...maybePersistUserHistory ends");
				}
				_nextPersistUserHistoryCheck = now() + MONITOR_PERSIST_USER_HISTORY_MSEC;
			}
		}

		private void maybeCheckExcessReports() {
			if (now() > _nextExcessReportsCheck) {
				_nextExcessReportsCheck = now() + MONITOR_CHECK_EXCESS_REPORTS_MSEC;
			}
		}

		private void maybeCheckPortalUsers() {
			// Runs every pass once the portal monitor exists; the monitor itself returns early
			// until an expiry is due.
			if (_portalUsersMonitor != null) {
				_portalUsersMonitor.doMonitorCheckNow();
			}
		}

		private void maybeInsertTimerEvent() {
			// Adds a synthetic time event, which wakes the event thread even when no repository
			// change has happened.
			if (now() > _nextInsertTimerEvent) {
				_multiSessionEventManagerThread.insertNewTimeEvent();
				_nextInsertTimerEvent = now() + MONITOR_INSERT_TIMER_EVENT_MSEC;
			}
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - - - - - - - - - - - - - - - -

	class MultiSessionEventManagerThread extends Thread implements ShutdownClientInterface {
		/**
		 * Read from PFS when the thread object is constructed, which happens inside the
		 * MultiSessionManager constructor.
		 */
		private long _infoServiceCacheFlushMsec = (long) 1000 * PFSFactory.getHelper().getMaxTuningSec();

		private long _eventBunchingDelayMsec = (long) 1000 * 5;

		/**
		 * Example: a 60 s target with a 30 s tuning flush and 5 s bunching gives 60000 - 30000 -
		 * 5000 = 25000 ms; the result is never below 1000 ms.
		 */
		private long _sleepMsec = Math.max(1000, MULTI_SESSION_EVENT_DELAY_MSEC - _infoServiceCacheFlushMsec
		        - _eventBunchingDelayMsec);

		/**
		 * Guarded by its own monitor, and also used for wait/notify between producers and the run
		 * loop.
		 */
		private Queue _events = new Queue();

		private boolean _okToRun;

		private boolean _running;

		MultiSessionEventManagerThread() {
			super("MultiSessionManager EventThread");
			setDaemon(true);
		}

		public void updateCache(RepositoryChangeData rcd) {
			if (MULTI_SESSION_EVENTS_ALLOWED == false) {
				return;
			}
			// Events from another session or marked local-only are not queued. A copy is queued,
			// built by the two-argument constructor.
			if (rcd.isFromAnotherSession() || rcd.isLocalEventOnly()) {
				return;
			}
			enqueueEvent(new RepositoryChangeData(rcd, true));
		}

		public void noticeTimeEvent(RepositoryChangeData rcd) {
			updateCache(rcd);
		}

		private void enqueueEvent(RepositoryChangeData rcd) {
			synchronized (_events) {
				_events.enqueue(rcd);
				// Wakes the run loop if it is waiting on an empty queue.
				_events.notifyAll();
			}
		}

		private void insertNewTimeEvent() {
			enqueueEvent(RepositoryChangeData.newTimerEvent(-1));
		}

		public void run() {
			L10N l10n = L10N.getL10N((Locale) null);
			try {
				_running = true;
				_okToRun = true;
				ShutdownClientRegistry.instance().registerClient(this);

				// The first sleep also happens when events are disabled, before the thread logs
				// that fact and exits.
				sleep(_sleepMsec);

				if (MULTI_SESSION_EVENTS_ALLOWED == false) {
					getLog().log(Log.WARN, l10n.getString("wrs.util.multisessionEventsDisabled.txt"));
					return; // end run method...
				}

				while (_okToRun) {
					synchronized (_events) {
						// The loop re-checks emptiness after each wake-up, so spurious wakeups do
						// not lead to processing an empty queue.
						while (_events.isEmpty()) {
							_events.wait();
						}
					}
					processEvents(getLog());
					// Events queued during processing or this sleep are kept and handled together
					// in the next pass.
					sleep(_sleepMsec);
				}
			} catch (InterruptedException normalThreadShutdown) {
			} catch (Exception e) {
				getLog().log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
			}
			_okToRun = false;
			_running = false;
			ShutdownClientRegistry.instance().deregisterClient(this);
		}

		public void initShutdown() {
			_okToRun = false;
			if (_running) {
				this.interrupt();
			}
		}

		public void completeShutdown() {
			_okToRun = false;
			if (_running) {
				this.interrupt();
				try {
					this.join(2000);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Timeline of one pass: wait 5 s to gather events, drain the whole queue under its lock,
		 * wait for the info service cache flush, then dispatch to listeners and then to sessions.
		 */
		private void processEvents(Log log) throws InterruptedException {
			// delay to bunch together a bunch of jobs
			sleep(_eventBunchingDelayMsec);

			L10N l10n = L10N.getL10N((Locale) null);
			final List jobs;
			synchronized (_events) {
				jobs = new ArrayList(_events.size());
				while (!_events.isEmpty()) {
					jobs.add(_events.dequeue());
				}
			}

			// wait for the info service cache flush
			sleep(_infoServiceCacheFlushMsec);

			Time timer = null;
			if (log.willLog(EVENT_LOG_LEVEL)) {
				timer = new Time("MultiUser processEvents");
				log.log(EVENT_LOG_LEVEL, "Preparing to process: ", jobs);
			}

			// Iterates a copy of the listener set, so listeners added or removed during dispatch
			// do not affect this pass. An exception from one event is logged and the loop
			// continues.
			Iterator iter = new ArrayList(_singletonsWantingEvents).iterator();
			while (iter.hasNext()) {
				RepositoryChangeInterface singleton = (RepositoryChangeInterface) iter.next();
				Iterator iter2 = jobs.iterator();
				while (iter2.hasNext()) {
					try {
						RepositoryChangeData rcd = (RepositoryChangeData) iter2.next();
						// Time events go to noticeTimeEvent; every other change code goes to
						// updateCache.
						if (rcd.getChangeCode() == RepositoryChangeData.C_TIME_EVENT) {
							singleton.noticeTimeEvent(rcd);
						} else {
							singleton.updateCache(rcd);
						}
					} catch (Exception e) {
						log.log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
					}
				}
			}

			// Each logged-on session receives every event from other sessions created at or after
			// its logon; events from before its logon are skipped.
			SessionScopeManager[] activeSessions = getActiveSessions();
			for (int i = 0; i < activeSessions.length; i++) {
				SessionScopeManager session = activeSessions[i];
				int sessionNum = session.getSessionNum();
				Iterator iter2 = jobs.iterator();
				while (iter2.hasNext()) {
					RepositoryChangeData rcd = (RepositoryChangeData) iter2.next();
					if (sessionNum != rcd.getSourceSessionId()) {
						if (session.getLogonTimeStamp() <= rcd.getCreationTime() && session.isLoggedOn()) {
							try {
								AdapterFactory.getRepository(session).updateCaches(rcd);
							} catch (Exception e) {
								log.log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
							}
						}
					}
				}
			}

			// The timer exists only if the event log level was enabled when processing began.
			if (timer != null) {
				timer.end();
				log.log(EVENT_LOG_LEVEL, timer);
			}
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - - - - - - - - - - - - - - - -

	class PortalUsersMonitor {
		/**
		 * Sessions on the short timeout list; the value is the (Long) expire time. Expired entries are
		 * removed together once the next expire time is reached.
		 */
		private Map _shortTimeoutSessions = Collections.synchronizedMap(new HashMap());

		/**
		 * Long.MAX_VALUE means nothing is waiting to expire, which lets doMonitorCheckNow return
		 * at once.
		 */
		private long _nextExpireTime = Long.MAX_VALUE;

		public void sessionReturnsToPortal(SessionScopeManager session) {
			getLog(session).log(Log.DEBUG, "Session returning to portal: ", session);
			if (RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION) {
				// A cancellable task registered for the session. It records its thread and sleeps
				// for the configured delay, and cancel interrupts that sleep.
				CancellableRunnable intraServerSessionExpiration = new CancellableRunnable() {
					private volatile Thread _myThread;

					public void run() {
						_myThread = Thread.currentThread();
						try {
							Thread.sleep(RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION_ASYNC_TASK_DELAY_MSEC);
						} catch (InterruptedException e) {
						}
					}

					public void cancel() {
						if (_myThread != null) {
							_myThread.interrupt();
						}
					}
				};
				AsyncTaskManager.instance().executeAsynchronously(session, intraServerSessionExpiration);
				// Runs right after the task is registered, in the calling thread.
				session.logoff();
			} else {
				// Example: a session returning at time T with the default timeout expires at T +
				// 300000 ms.
				long expires = now() + RETURNED_PORTAL_USER_TIMEOUT_MSEC;
				synchronized (_shortTimeoutSessions) {
					_shortTimeoutSessions.put(session, new Long(expires));
					session.setOnMultiManagerShortTimeoutList(true);
					// Keeps the earliest expiry across all entries so the monitor knows when to
					// scan.
					_nextExpireTime = Math.min(_nextExpireTime, expires);
				}
			}
		}

		void reactivateSessionFromShortTimeoutList(SessionScopeManager session) {
			session.setOnMultiManagerShortTimeoutList(false);

			Object removed = null;
			synchronized (_shortTimeoutSessions) {
				removed = _shortTimeoutSessions.remove(session);
				// Resets the due time only when the map is empty. Otherwise an early due time can
				// remain, and the next scan recomputes it.
				if (_shortTimeoutSessions.isEmpty()) {
					_nextExpireTime = Long.MAX_VALUE;
				}
			}

			getLog(session).log(Log.DEBUG, "portal session returns/reactivates (", session, ")",
			        (removed == null) ? " (BUT was not being monitored)" : "");
		}

		void doMonitorCheckNow() {
			// Returns without scanning until the earliest recorded expiry is reached.
			if (now() < _nextExpireTime) {
				return;
			}

			List removeNow = new ArrayList(5);
			long now = now();
			// The due time is rebuilt from the entries left in the map, so entries removed
			// elsewhere no longer affect it.
			long nextExpire = Long.MAX_VALUE;
			synchronized (_shortTimeoutSessions) {
				Iterator iter = _shortTimeoutSessions.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					long expires = ((Long) entry.getValue()).longValue();
					// Strictly after the expiry time; an entry expiring exactly now stays until a
					// later scan.
					if (now > expires) {
						removeNow.add(entry.getKey());
						iter.remove();
					} else {
						nextExpire = Math.min(nextExpire, expires);
					}
				}
				_nextExpireTime = nextExpire;
			}

			// Logoffs happen after the map lock is released and each runs in its own thread.
			if (!removeNow.isEmpty()) {
				getLog().log(Log.INFO, "Portal User Timeout, removing: ", removeNow);
				Iterator iter = removeNow.iterator();
				while (iter.hasNext()) {
					SessionScopeManager session = (SessionScopeManager) iter.next();
					// A session whose short-timeout flag was cleared since it was added is left
					// logged on.
					if (session.isOnMultiManagerShortTimeoutList()) {
						session.logoffInSeperateThread();
					} else {
						getLog().log(Log.INFO, "Portal User returned...not removing him (", session, ")");
					}
				}
			}
		}
	}

} // end main class. MultiSessionManager
