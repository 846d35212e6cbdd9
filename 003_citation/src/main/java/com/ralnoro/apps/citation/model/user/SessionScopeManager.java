/*
 * Keeps all per-user state for one HTTP session. It is stored as a session attribute under a fixed
 * key and created on first lookup, and one shared instance is used when there is no HttpSession.
 * Most collaborators are created on first access or handed in through setters, and many receive
 * this object back as their owner. Logon is completed by noteLogonHasCompleted, which installs the
 * credential, locks the remote session context and starts a background warmup; isLoggedOn simply
 * tests for that credential. Logoff starts either from an explicit call or from valueUnbound, and
 * runs in a fixed order: cancel work, notify listeners, drain async calls, release remote state,
 * end the session context, invalidate the HttpSession, then clear fields. The _loggingOff flag and
 * the logoff lock coordinate these steps with threads that are still registering async calls.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.report.IQUsageTracker;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.MultiReposMgr;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.progress.ProgressInquiryInterface;
import com.ralnoro.apps.citation.util.progress.ProgressUpdateInterface;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.util.work.WorkRegistration;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.metadata.business.CancelQuerySupport;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.config.ESRIMapConfig;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public final class SessionScopeManager extends ScopeManager implements
		HttpSessionBindingListener {

	/**
	 * Passed to SessionContextInterface.lock at logon; the token that call returns is what later
	 * unlocks the context.
	 */
	final static String APP_NAME_FOR_SESSION_CONTEXT = "WebReportStudio";

	private static final String CLASS_DESCRIPTION = "SessionScopeManager";

	/**
	 * Attribute name under which each HttpSession holds its SSM; every lookup and removal in this
	 * class goes through this key.
	 */
	private static final String KEY_ME = "citation_SessionScopeManager";
	private static final String KEY_DEFAULT_REPOSITORY = "defaultRepository";

	static {
		// Ensure that property manager is loaded before we try to read user
		// properties
		PropertyManager.instance();
	}

	/**
	 * These final switches are read once, when the class loads, after the static block above has
	 * loaded PropertyManager, so later property changes do not reach them.
	 */
	private static final boolean DEBUGLOG_LOGOFF_AS_WARN = PropertyHelper
			.getPropertyAsBool("wrs.sessionscopemanager.debugLogoffAsWarn",
					false);
	/**
	 * Any value above 0 raises the logoff log line to WARN and appends the HttpSession contents at
	 * this detail level.
	 */
	private static int DEBUG_LOGOFF_SESSION_DETAIL_LEVEL = PropertyHelper
			.getPropertyAsInt(
					"wrs.sessionscopemanager.debugLogoffSessionDetail", 0);
	/**
	 * When false, nullAllValues returns at once and a logged-off SSM keeps its references.
	 */
	private static final boolean LOGOFF_SETS_NULLS = PropertyHelper
			.getPropertyAsBool(
					"wrs.sessionscopemanager.logoffExplicitReleaseMemory", true);
	private static final boolean DEBUG_SHOW_CAPABILITIES = PropertyHelper
			.getPropertyAsBool(
					"wrs.sessionscopemanager.debugShowCapabilities", false);
	/**
	 * Selects whether valueUnbound runs logoff on a pool thread through logoffInSeperateThread or
	 * directly on the unbinding thread.
	 */
	private static final boolean THREADED_TIMEOUT_PROCESSING = PropertyHelper
			.getPropertyAsBool("wrs.sessionTimeoutInSeparateThread", true);
	private static final boolean SET_LOCALE_ON_REMOTE_USER = PropertyHelper
			.getPropertyAsBool("wrs.sessionscopemanager.setLocaleOnRemoteUser",
					false);

	private static final String WRS_LOCALE_KEY = PropertyHelper.getProperty(
			"wrs.sessionscopemanager.remoteLocaleKey", "WRS_LOCALE");

	/**
	 * Defaults to SET_LOCALE_ON_REMOTE_USER, which is declared and initialized above. Enabling the
	 * remote-user locale therefore also sets the remote session attribute unless this property is
	 * given separately.
	 */
	private static final boolean SET_LOCALE_ON_REMOTE_SESSION = PropertyHelper
			.getPropertyAsBool(
					"wrs.sessionscopemanager.setLocaleOnRemoteSession",
					SET_LOCALE_ON_REMOTE_USER);

	/**
	 * View Edit page
	 */
	public static final int VIEW_EDIT_PAGE = 1;

	/**
	 * Manage page
	 */
	public static final int MANAGE_PAGE = 2;

	/**
	 * Singleton instance, used if SSM ever needs to be created while
	 * httpSession is null.
	 */
	private static SessionScopeManager _singleton;

	/**
	 * Guarded by _nextSessionNumLock and starting at 1, so the first SSM created is #1, the next
	 * #2, and so on.
	 */
	private static int _nextSessionNum = 1;
	private static Object _nextSessionNumLock = new Object();

	/**
	 * Assigned once in the constructor; it identifies this SSM in log lines, toString and the
	 * Assassin's messages.
	 */
	private final int _sessionNum;
	private String _sasSessionId;
	private HttpSession _httpSession;
	private LogHelper _logHelper;
	/**
	 * Token from SessionContextInterface.lock. A non-null value means the lock is still held and
	 * must be released with sci.unlock before the context is destroyed.
	 */
	private Object _sessionContextLock;
	/**
	 * Set at the start of every logoff path. It stops valueUnbound from starting a second logoff
	 * and tells registerAsyncCancellableHelper to wake the thread draining async calls.
	 */
	private boolean _loggingOff = false;
	/**
	 * Set only by valueUnbound. While it is true, the unplug step neither removes the attribute
	 * nor invalidates the HttpSession.
	 */
	private boolean _timeoutInProgress = false;
	private boolean _isLoggingOn;
	private static int _numSessionScopeManagersCreated = 0;
	private UserHelper _userHelper;
	private CitationLogonCredential _logonCredential;
	private PathHelper _pathHelper;
	private Locale _locale;
	private TimeZone _timeZone;
	private long _createTimeStamp; // info, set at construct time
	/**
	 * Used to report session length in the logoff log; 0 suppresses that part.
	 */
	private long _logonTimeStamp; // when user logged on, 0 means never
	private Date _logonTimeOrNull;
	private boolean _onMultiManagerShortTimeoutList;
	private Boolean _editPageCollapseData;
	private Boolean _reportManagerPaneCollapse;
	private boolean _isApplyPropertiesToAllGraphs = false;

	private CacheBase _repositoryCache;
	private Object _reposCacheHelper;
	private ChannelCache _channelCache;
	private Object _personalImageCache;
	private GeomapInfoCache _geomapInfoCache;
	private String _httpRequestImagesPath;
	private Object _IQMetadataService;
	private CitationUrl _lastInfoMap;
	/**
	 * Never cleared by nullAllValues, so the fine-grain and logoff locks stay usable after logoff.
	 */
	private Locks _locks = new Locks();
	private Object _rendererOutputHint;
	private WorkRequest _workRequest;
	private WorkRegistration _workRegistration;
	private Capabilities _capabilities;
	private Object _openReportManager;
	private Object _defaultReportStyleInfo;
	private Object _esriMapConfig;
	private ReportHistory _reportHistory;
	private UserHistory _userHistory;
	private UserPreferences _userPreferences;
	private Object _webServicesAssocFileInfo;
	private Object _webServicesAssocData;
	/**
	 * Volatile so the double-checked creation in getProgressTransactions publishes a fully built
	 * Transactions.
	 */
	private volatile Transactions _progressTransactions;
	private Object _infoMapManager;
	private Boolean _isPublicUser;
	/**
	 * Created on first registration as a synchronized set. notifyShutdownListenersNow empties it,
	 * so each listener is called at most once per logoff.
	 */
	private Set _logoffListeners;
	private QueryConnectorManager _queryConnectorManager;
	private Throttle _batchCreationThrottle;
	private TemplateManager _templateManager;
	private ScheduleManager _scheduleManager;
	/**
	 * Async calls currently in flight, added and removed by registerAsyncCancellableHelper; logoff
	 * waits for this list to empty.
	 */
	private List _asyncCancellableHelpers = new ArrayList(2);
	private IQUsageTracker _iqUsageTracker;
	private Object _multiRepositoryMgr;
	private Object _reposRootsMgr;
	private Object _webServicesDownloadMgr;
	private Object _rendererStateForCleanup;
	private Object _multiRequestPageTracker;
	private int _currentPage = 0;
	private String _requestScheme;
	private String _transactionRecoveryOverridePath;
	private Object _adapterFactoryHelper;
	private Object _server;
	private Object _repository;
	private Object _commentManager;
	private Object _commentsHelper;
	private String _webApplicationPath;
	private RemoteSessionManager _remoteSessionManager;
	private WRSChallengeCallbackHandler _challengeHandler;
	private MetadataManagerInterface _olapMetadataManager;
	private Object _themeHolder;
	private Object _themeManager;
	private ActionManagers _reportActionManagers;
	private Object _mapOnTheFlyServices;
	private Object _userBrowserHelper;
	private SessionReconnector _sessionReconnector;
	private Object _remoteServicesBridge;
	private ReportViewPrefs _reportViewPrefs;
	/**
	 * Set to true only after sci.destroy() succeeds. Both logoff and the Assassin check it before
	 * destroying, and the Assassin stops polling once it sees it.
	 */
	private AtomicBoolean _sessionContextDestroyed = new AtomicBoolean();
	/**
	 * Default 300 seconds: the time the Assassin waits before forcing the session context to be
	 * destroyed.
	 */
	private static long LOGOFF_ASSASSIN_SEC = PropertyHelper.getPropertyAsInt(
			"wrs.sessionscopemanager.maxLogoffSec", 300);
	/**
	 * 120000 ms, i.e. two minutes, is the longest logoff waits for in-flight async calls.
	 */
	private static final long MAX_DRAIN_MSEC = 120000L;
	/**
	 * Property in seconds, converted to milliseconds; the default 20 gives 20000 ms.
	 */
	private static final long LISTENER_SHUTDOWN_MSEC = 1000L * PropertyHelper
			.getPropertyAsInt("wrs.sessionscopemanager.listenerShutdownSec", 20);

	// to control singleton creation and initialization
	private SessionScopeManager(HttpSession session) {
		_createTimeStamp = System.currentTimeMillis();
		_httpSession = session;
		// Counters are updated under the static lock, so SSMs created at the same moment still get
		// distinct numbers.
		synchronized (_nextSessionNumLock) {
			_numSessionScopeManagersCreated++;
			_sessionNum = _nextSessionNum++;
		}
		// A log helper with no session context lets this object log before any logon.
		setLogHelper(new LogHelper((SessionContextInterface) null));
		getLogWOSession(this).log(Log.DEBUG,
				"CONSTRUCTING SessionScopeManager for (", session, ")");
	}

	/**
	 * This method is provided for unit testing. It creates the singleton
	 * instance of the SSM and initializes its state such that the unit tests
	 * can run.
	 * 
	 * Releases should NEVER call this method.
	 */
	public static SessionScopeManager getUnitTestImpl() {
		// A null session yields the shared singleton, which is then logged on with the development
		// credential unless it is already logged on.
		SessionScopeManager me = getSessionScopeManager((HttpSession) null);
		me.debugEnsureLoggedOn();
		return me;
	}

	public static SessionScopeManager getSessionScopeManager(
			ServletRequest request) {
		// A null request is logged at WARN and then rethrown to the caller.
		if (request == null) {
			NullPointerException ex = new NullPointerException(
					"SSM must have non-null ServletRequest");
			getLogWOSession(SessionScopeManager.class).log(Log.WARN, ex);
			throw ex;
		}
		return getSessionScopeManager(toSession((HttpServletRequest) request));
	}

	public static SessionScopeManager getSessionScopeManager(HttpSession session) {
		SessionScopeManager sm = null;
		if (session != null) {
			if (null == (sm = (SessionScopeManager) session
					.getAttribute(KEY_ME))) {
				// Because this class is an HttpSessionBindingListener, storing it calls
				// valueBound, which registers it with MultiSessionManager as an inactive session.
				sm = new SessionScopeManager(session);
				session.setAttribute(KEY_ME, sm);
			}
		} else {
			// With no HttpSession, one shared instance serves every caller, and isSingleton()
			// reports true for it.
			if (_singleton == null) {
				_singleton = new SessionScopeManager(null);
			}
			sm = _singleton;
		}
		return sm;
	}

	/**
	 * Returns SSM if there is an HttpSession and if it contains one already.
	 */
	public static SessionScopeManager getSessionScopeManagerIfAlreadyExists(
			ServletRequest request) {

		SessionScopeManager session = null;
		// getSession(false) never creates a session; null comes back when there is no session or
		// when it holds no SSM.
		HttpSession httpSession = ((HttpServletRequest) request)
				.getSession(false);
		if (httpSession != null) {
			session = (SessionScopeManager) httpSession.getAttribute(KEY_ME);
		}
		return session;
	}

	public HttpSession getHttpSession() {
		return _httpSession;
	}

	public boolean getEditPageCollapseData() {
		// An unset value reads as FALSE and is stored, so passing null to the setter makes the
		// next read FALSE again.
		if (_editPageCollapseData == null) {
			_editPageCollapseData = Boolean.FALSE;
		}
		return _editPageCollapseData.booleanValue();
	}

	public void setEditPageCollapseData(Boolean isCollapse) {
		_editPageCollapseData = isCollapse;
	}

	public boolean getReportManagerPaneCollapse() {
		if (_reportManagerPaneCollapse == null) {
			_reportManagerPaneCollapse = Boolean.FALSE;
		}
		return _reportManagerPaneCollapse.booleanValue();
	}

	public void setReportManagerPaneCollapse(Boolean isCollapse) {
		_reportManagerPaneCollapse = isCollapse;
	}

	public Locale getLocale() {
		// Before logon, setLocale does nothing because there is no user context, so the default
		// locale is returned without being stored and is looked up again on every call.
		Locale loc = _locale;
		if (loc == null) {
			loc = Locale.getDefault();
			setLocale(loc);
		}
		return loc;
	}

	/**
	 * Sets the locale.
	 * 
	 * The locale may also be set on the remote user and/or remote session
	 * context. This can be controlled via properties file.
	 * 
	 */
	public void setLocale(Locale loc) {
		// Compares by reference: passing the same Locale object does nothing, while an equal but
		// distinct object repeats every update. Nothing changes unless a user is logged on.
		if (loc != _locale && getUserContext() != null) {
			// _locale is stored before the remote calls, so the local value stays changed even
			// when one of them fails.
			_locale = loc;
			try {
				getUserContext().setLocale(loc);
				// Failures in the remote updates are logged at INFO and ignored, while a failure
				// on the local user context is logged at WARN.
				if (SET_LOCALE_ON_REMOTE_USER || SET_LOCALE_ON_REMOTE_SESSION) {
					// Set the locale on remote user context
					Log log = getLog(this);
					try {
						SessionContextInterface sess = getRemoteSessionManager()
								.getRemoteSession();
						if (sess != null) {
							UserContextInterface remoteUser = null;
							if (SET_LOCALE_ON_REMOTE_USER) {
								remoteUser = sess.getUserContext();
								if (remoteUser != null) {
									remoteUser.setLocale(loc);
									log.log(Log.DEBUG,
											"just set Locale on remote user context: ",
											loc);
								}
							}
							if (SET_LOCALE_ON_REMOTE_SESSION) {
								sess.setAttribute(WRS_LOCALE_KEY, loc);
								log.log(Log.DEBUG,
										"just set Locale on remote session context: ",
										loc);
							}
						}
					} catch (Exception e) {
						log.log(Log.INFO,
								"Ignorning remote update failure", e);
					}
				}
			} catch (ServiceException ex) {
				getLog(this).log(Log.WARN, ex);
			} catch (RemoteException ex) {
				getLog(this).log(Log.WARN, ex);
			}
		}
	}

	public TimeZone getTimeZone() {
		if (_timeZone == null) {
			// The JVM default time zone is used on first access, and an existing schedule manager
			// is told of the change.
			setTimeZone(TimeZone.getDefault());
		}
		return _timeZone;
	}

	/**
	 * Sets the time zone for the current request and notifies the schedule
	 * manager, if any.
	 */
	public void setTimeZone(TimeZone tz) {
		_timeZone = tz;
		// Only an already existing schedule manager is notified; none is created here.
		if (_scheduleManager != null) {
			_scheduleManager.timeZoneChanged();
		}
	}

	/** Get the default repository */
	public String getDefaultRepositoryName() {
		// The name comes from the server that Server.getServer resolves for this SSM.
		return Server.getServer(this).getServerName();
	}

	/** Set the default repository on which to save reports */
	public void setDefaultRepositoryName(String reposName) {
		setByKey(KEY_DEFAULT_REPOSITORY, reposName);
	}

	/** Get the report history */
	public ReportHistory getReportHistory() {
		if (_reportHistory == null) {
			_reportHistory = new ReportHistory(this);
		}
		return _reportHistory;
	}

	public void setReportHistory(ReportHistory history) {
		_reportHistory = history;
	}

	public UserHistory getUserHistory() {
		if (_userHistory == null) {
			_userHistory = new UserHistory(this);
		}
		return _userHistory;
	}

	public void setUserHistory(UserHistory history) {
		_userHistory = history;
	}

	public UserPreferences getUserPreferences() {
		if (_userPreferences == null) {
			_userPreferences = new UserPreferences(this);
		}
		return _userPreferences;
	}

	public void setUserPreferences(UserPreferences userPreferences) {
		_userPreferences = userPreferences;
	}

	public void setWebServiceAssocFileInfo(Object ws) {
		_webServicesAssocFileInfo = ws;
	}

	public Object getWebServiceAssocFileInfo() {
		return _webServicesAssocFileInfo;
	}

	public void setWebServicesAssocData(Object ws) {
		_webServicesAssocData = ws;
	}

	public Object getWebServicesAssocData() {
		return _webServicesAssocData;
	}

	/**
	 * Shared by progress inquiry and progress update so both see the same
	 * transactions.
	 */
	private Transactions getProgressTransactions() {
		// Double-checked creation on the volatile field. One Transactions object serves as both
		// the inquiry view and the update view, so polling sees progress that updaters report.
		if (_progressTransactions == null) {
			synchronized (getLocks().getSSMFineGrainGetterLock()) {
				if (_progressTransactions == null) {
					_progressTransactions = new Transactions(this); // trans must
																	// have ref
																	// to SSM
				}
			}
		}
		return _progressTransactions;
	}

	/**
	 * Access to progress tracker for polling inquiry only.
	 */
	public ProgressInquiryInterface getProgressInquiryInterface() {
		return getProgressTransactions();
	}

	/**
	 * Access to progress tracker for updating progress.
	 */
	public ProgressUpdateInterface getProgressUpdateInterface() {
		return getProgressTransactions();
	}

	public Object getInfoMapManager() {
		return _infoMapManager;
	}

	public void setInfoMapManager(InfoMapManagerInterface imm) {
		_infoMapManager = imm;
	}

	public QueryConnectorManager getQueryConnectorManager() {
		// Takes the fine-grain lock on every call, so concurrent first calls create only one
		// QueryConnectorManager.
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			if (_queryConnectorManager == null) {
				_queryConnectorManager = new QueryConnectorManager(this);
			}
		}
		return _queryConnectorManager;
	}

	public Throttle getBatchCreationThrottle() {
		return _batchCreationThrottle;
	}

	public void setBatchCreationThrottle(Throttle throttle) {
		_batchCreationThrottle = throttle;
	}

	public TemplateManager getTemplateManager() {
		if (_templateManager == null) {
			_templateManager = new TemplateManager();
		}
		return _templateManager;
	}

	public ScheduleManager getScheduleManager() {
		if (null == _scheduleManager) {
			_scheduleManager = ScheduleManager.createScheduleManager(this);
		}
		return _scheduleManager;
	}

	public void testResetScheduleManager() {
		_scheduleManager = null;
	}

	public Object getOpenReportManager() {
		return _openReportManager;
	}

	public void setOpenReportManager(Object openRepHistoryMgr) {
		// Although the parameter is typed Object, only an OpenReportManager is accepted: null
		// throws NullPointerException and any other type throws IllegalArgumentException.
		if (openRepHistoryMgr == null) {
			throw new NullPointerException();
		} else if (openRepHistoryMgr instanceof OpenReportManager) {
			_openReportManager = openRepHistoryMgr;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public MetadataManagerInterface getOLAPMetadataManager() {
		if (_olapMetadataManager == null) {
			_olapMetadataManager = new MetadataManager();
		}
		return _olapMetadataManager;
	}

	public ActionManagers getReportActionManagers() {
		if (_reportActionManagers == null) {
			_reportActionManagers = new ActionManagers(this);
		}
		return _reportActionManagers;
	}

	public GeomapInfoCache getGeomapInfoCache() {
		if (null == _geomapInfoCache) {
			_geomapInfoCache = new GeomapInfoCache();
		}
		return _geomapInfoCache;
	}

	public void setESRIMapConfig(Object esriMapConfig) {
		if (esriMapConfig == null) {
			// Same acceptance rule as setOpenReportManager, here for ESRIMapConfig.
			throw new NullPointerException();
		} else if (esriMapConfig instanceof ESRIMapConfig) {
			_esriMapConfig = esriMapConfig;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Object getESRIMapConfig() {
		return _esriMapConfig;
	}

	public void setDefaultReportStyleInfo(Object defaultReportStyleInfo) {
		if (defaultReportStyleInfo == null) {
			// Same acceptance rule, here for ReportStyleManager.DefaultReportStyleInfos.
			throw new NullPointerException();
		} else if (defaultReportStyleInfo instanceof ReportStyleManager.DefaultReportStyleInfos) {
			_defaultReportStyleInfo = defaultReportStyleInfo;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Object getDefaultReportStyleInfo() {
		return _defaultReportStyleInfo;
	}

	public boolean isApplyPropertiesToAllGraphs() {
		return _isApplyPropertiesToAllGraphs;
	}

	public void setApplyPropertiesToAllGraphs(boolean isApply) {
		_isApplyPropertiesToAllGraphs = isApply;
	}

	public String getTransactionRecoveryOverridePath() {
		return _transactionRecoveryOverridePath;
	}

	public void setTransactionRecoveryOverridePath(
			String transactionRecoveryOverridePath) {
		this._transactionRecoveryOverridePath = transactionRecoveryOverridePath;
	}

	/** Get the user helper */
	public UserHelper getUserHelper() {
		if (_userHelper == null) {
			_userHelper = new UserHelper(this);
		}
		return _userHelper;
	}

	public PathHelper getPathHelper() {
		if (_pathHelper == null) {
			_pathHelper = new PathHelper(this);
		}
		return _pathHelper;
	}

	/**
	 * @return Object to use for locks.
	 */
	public Locks getLocks() {
		return _locks;
	}

	public Object getRendererOutputHint() {
		return _rendererOutputHint;
	}

	public void setRendererOutputHint(Object o) {
		_rendererOutputHint = o;
	}

	public WorkRequest getWorkRequest() {
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			if (_workRequest == null) {
				_workRequest = new WorkRequest(this, null);
			}
		}
		return _workRequest;
	}

	WorkRequest getWorkRequestOrNull() {
		return _workRequest;
	}

	public void setWorkRequest(WorkRequest workRequest) {
		_workRequest = workRequest;
	}

	public WorkRegistration getWorkRegistration() {
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			if (_workRegistration == null) {
				_workRegistration = new WorkRegistration(this);
			}
		}
		return _workRegistration;
	}

	public Capabilities getCapabilities() {
		if (_capabilities == null) {
			// Built and populated in a local variable before being published, so callers never see
			// a Capabilities object that still lacks its role-based entries.
			Capabilities caps = new Capabilities(this);
			populateRoleBasedCapabilities(caps);
			_capabilities = caps;
		}
		return _capabilities;
	}

	private void populateRoleBasedCapabilities(Capabilities caps) {
		// If the user is logged on and has been assigned roles
		if (isLoggedOn()) {
			// Role-based capabilities are added only for a logged-on user; capabilities built
			// before logon have none, and resetCapabilities at logon rebuilds them.
			RoleManager rm = new RoleManager(this);
			rm.populateCapabilities(caps);
		}
	}

	/**
	 * Causes recalculation of capabilities, keeping the previously set
	 * product.
	 */
	void resetCapabilities() {
		// If earlier capabilities had a product code, the rebuilt object gets that same code and
		// may then be promoted to the WRS product; with no earlier code, the new object keeps
		// whatever product it starts with.
		Integer oldProduct = (_capabilities == null) ? null : _capabilities
				.getProductCode();
		_capabilities = null;
		getCapabilities(); // to ensure that new caps are not null
		if (oldProduct != null) {
			_capabilities.setProduct(oldProduct.intValue());
			_capabilities.maybePromoteProductToWRS();
		}
		if (DEBUG_SHOW_CAPABILITIES) {
			getLog(this).log(Log.WARN, "DEBUG: ", _capabilities);
		}
	}

	/**
	 * Note: will return Capabilities.DEFAULT if user is NOT logged in.
	 */
	public static Capabilities getCapabilities(HttpServletRequest request) {
		// A request that is not logged on gets the shared Capabilities.DEFAULT, and no SSM or
		// session is created for it.
		return (isLoggedOn(request)) ? getSessionScopeManager(toSession(request))
				.getCapabilities() : Capabilities.DEFAULT;
	}

	public void registerAsyncCancellableHelper(
			boolean isStart, // true means call started, false means call
								// completed
			AsyncCancellableHelper acm)
	{
		// The list is changed under the fine-grain lock, not the logoff lock, so registration
		// never waits for logoff to finish.
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			if (isStart) {
				_asyncCancellableHelpers.add(acm);
			} else {
				_asyncCancellableHelpers.remove(acm);
			}
		}
		// During logoff the draining thread waits on the logoff lock. Handing notifyAll to a pool
		// thread means the registering thread never blocks on that lock, which logoff holds for
		// its whole run except while it waits.
		if (_loggingOff) {
			// draining asyncs, so notify the draining thread
			final Object obj = getLocks().getLogoffLock();
			class Notifier implements Runnable {
				private Object _objToNotify;

				Notifier(Object objToNotify) {
					_objToNotify = objToNotify;
				}

				public void run() {
					synchronized (_objToNotify) {
						_objToNotify.notifyAll();
					}
				}
			}
			ThreadPool.instance().executeAsynchronously(new Notifier(obj));
		}
		// Each registration is logged with ---> for a started call and <--- for a completed one.
		getLog(this).log(Log.INFO, isStart ? "---> " : "<--- ", acm);
	}

	public Object getReposCacheHelper() {
		return _reposCacheHelper;
	}

	public void setReposCacheHelper(Object o) {
		_reposCacheHelper = o;
	}

	public CacheBase getRepositoryCache() {
		return _repositoryCache;
	}

	public void setRepositoryCache(CacheBase cb) {
		_repositoryCache = cb;
	}

	/** Guarantees non-null return */
	public ChannelCache getChannelCache() {
		if (null == _channelCache) {
			// Created on first access, so this getter never returns null.
			_channelCache = new ChannelCache(this);
		}
		return _channelCache;
	}

	public Object getPersonalImageCache() {
		return _personalImageCache;
	}

	public void setPersonalImageCache(Object o) {
		_personalImageCache = o;
	}

	public Object getIQMetadataService() {
		return _IQMetadataService;
	}

	public void setIQMetadataService(Object svc) {
		_IQMetadataService = svc;
	}

	public IQUsageTracker getIQUsageTracker() {
		if (_iqUsageTracker == null) {
			_iqUsageTracker = new IQUsageTracker(this);
		}
		return _iqUsageTracker;
	}

	public CitationUrl getLastInfoMap() {
		return _lastInfoMap;
	}

	public void setLastInfoMap(CitationUrl infoMap) {
		_lastInfoMap = infoMap;
	}

	public String getCachedPathToImages() {
		return _httpRequestImagesPath;
	}

	public void setCachedPathToImages(HttpServletRequest req) {
		// Only the first request's image directory is cached; later requests do not change it.
		if (_httpRequestImagesPath == null) {
			_httpRequestImagesPath = ThemeUtils.getImageDir(req);
		}
	}

	public Object getMultiRepositoryMgr() {
		return _multiRepositoryMgr;
	}

	public void setMultiRepositoryMgr(Object multiReposUtilSvc) {
		_multiRepositoryMgr = multiReposUtilSvc;
	}

	public Object getReposRootsMgr() {
		return _reposRootsMgr;
	}

	public void setReposRootsMgr(Object reposRootsMgr) {
		_reposRootsMgr = reposRootsMgr;
	}

	public Object getWebServicesDownloadMgr() {
		return _webServicesDownloadMgr;
	}

	public void setWebServicesDownloadMgr(Object webServicesDownloadMgr) {
		_webServicesDownloadMgr = webServicesDownloadMgr;
	}

	// ---------------------------------------------------------------------------------
	// LOGON support
	// ---------------------------------------------------------------------------------
	public CitationLogonCredential getLogonCredential() {
		return _logonCredential;
	}

	/** Completes initial logon */
	private void setLogonCredential(CitationLogonCredential logonCred) {
		// Passing null makes isLoggedOn() false from then on, which also makes getSessionContext()
		// and getUserContext() return null.
		_logonCredential = logonCred;
		if (logonCred != null) {
			getLog(this).log(Log.DEBUG,
					"User logon completed [", logonCred, "]");
		}
	}

	/**
	 * Looks up an existing SSM in the request's existing HttpSession; neither
	 * is created. A null request falls through to getSessionScopeManager().
	 */
	public static boolean isLoggedOn(ServletRequest servletRequest) {
		boolean ret = false;
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		if (request == null) {
			ret = getSessionScopeManager((HttpSession) null).isLoggedOn();
		} else {
			HttpSession httpSession = request.getSession(false);
			if (httpSession != null) {
				SessionScopeManager ssm = (SessionScopeManager) httpSession
						.getAttribute(KEY_ME);
				if (ssm != null) {
					ret = ssm.isLoggedOn();
				}
			}
		}
		return ret;
	}

	public boolean isLoggedOn() {
		// Being logged on means only that a credential is held; logoff clears it.
		return getLogonCredential() != null;
	}

	public boolean isLoggedOnAndNotLoggingOff() {
		return isLoggedOn() && !isLoggingOff();
	}

	public boolean isLoggingOff() {
		return _loggingOff;
	}

	public boolean isLoggingOn() {
		return _isLoggingOn;
	}

	void setIsLoggingOn(boolean isLoggingOn) {
		this._isLoggingOn = isLoggingOn;
	}

	public boolean isOnMultiManagerShortTimeoutList() {
		return _onMultiManagerShortTimeoutList;
	}

	void setOnMultiManagerShortTimeoutList(
			boolean onMultiManagerShortTimeoutList) {
		this._onMultiManagerShortTimeoutList = onMultiManagerShortTimeoutList;
	}

	/**
	 * Releases the WRS components and the HttpSession, unlocking but not
	 * destroying the session context.
	 */
	public void disconnectFromSessionContext() {
		// Set before taking the lock, so other threads stop using the session context even while
		// this thread waits for the lock.
		_loggingOff = true; // block attempts to use session context
		Log l = getLogWOSession(this);
		synchronized (getLocks().getLogoffLock()) {
			try {
				// Unlike logoff(), this path only unlocks the session context and never destroys
				// it, leaving it for another holder to pick up.
				logoff_wrsComponentsOnly();
				SessionContextInterface sci = getSessionContext();
				logoff_unlockWRSSessionLock(l, sci);
				setLogonCredential(null);
			} catch (RuntimeException x) {
				l.log(Log.INFO, "exception during logoff, ignoring", x);
			} finally {
				logoff_unplugMeAndDestroyHttpSession(l);
				logoff_finalLogoffAndClearing(); // clear log helper and other
													// refs
			}
		}
	}

	/**
	 * Called on HttpSession timeout<br>
	 * <b>SEE ALSO logoff()</b>
	 * 
	 */
	public void logoffInSeperateThread() {
		// The flag and the stub swap happen under the logoff lock before this method returns, so
		// the container's unbinding thread is released quickly and the slow work runs on the pool.
		synchronized (getLocks().getLogoffLock()) {
			_loggingOff = true; // before doing anything, this must be set for
								// threads that call async cancel registration
			logoff_specialDeferredLogoffPrep(); // must complete before we return
			ThreadPool.instance().executeAsynchronously(new Runnable() {
				public void run() {
					try {
						// A 50 ms pause before logoff starts; an interruption just ends the pause
						// early.
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					logoff();
				}
			});
		}
	}

	/**
	 * Logoff happens for two reasons: (1) user request through logoff link (2)
	 * HttpSession has timed out.
	 */
	public void logoff() {
		// Logged before the flag is set, while session logging is still fully available.
		logoff_maybeLogIt();
		_loggingOff = true; // block attempts to use session context
		Log l = getLogWOSession(this);
		synchronized (getLocks().getLogoffLock()) {
			KeyUserActionLog.instance().logLogoff(this);
			// When AsyncTaskManager takes over a deferred logout, the SSM is moved onto a stub
			// session and _loggingOff is cleared, so the work still running can go on using the
			// session context.
			if (AsyncTaskManager.instance().initiateDeferredLogout(this)) {
				logoff_specialDeferredLogoffPrep();
				_loggingOff = false; // undo
			} else {
				// The Assassin starts before any cleanup, so the session context is destroyed
				// within LOGOFF_ASSASSIN_SEC even if a step below hangs.
				logoff_initiateAssassin(); // to ensure logoff completes in a
											// timely matter
				try {
					logoff_wrsComponentsOnly();
					SessionContextInterface sci = getSessionContext();
					// The context is destroyed only after the WRS components are released, and the
					// credential is cleared after that.
					logoff_destorySessionContextInterface(l, sci);
					setLogonCredential(null);
				} catch (RuntimeException x) {
					l.log(Log.INFO,
							"exception during logoff, ignoring", x);
				} finally {
					// Runs even when a step above threw, so the HttpSession is always unplugged
					// and the fields cleared.
					logoff_unplugMeAndDestroyHttpSession(l);
					logoff_finalLogoffAndClearing(); // clear log helper and
													 // other refs
				}
			}
		}
	}

	private void logoff_initiateAssassin() {
		// Without a session context, which is the case when not logged on, no Assassin is started.
		SessionContextInterface sci = getSessionContext();
		if (sci != null) {
			ThreadPool.instance().executeAsynchronously(
					new Assassin(sci));
		}
	}

	/**
	 * Destroys the session context if logoff has not done so within
	 * LOGOFF_ASSASSIN_SEC seconds.
	 */
	private class Assassin implements Runnable {

		private SessionContextInterface sessionContext;
		private Log log;
		private int sessionNum;

		Assassin(SessionContextInterface sessContext) {
			this.sessionContext = sessContext;
			this.log = getLogWOSession(this);
			this.sessionNum = getSessionNum();
		}

		public void run() {
			// With the default 300 seconds the deadline is 300000 ms ahead, polled every 500 ms,
			// giving about 600 checks.
			long timeDone = System.currentTimeMillis() + LOGOFF_ASSASSIN_SEC
					* 1000;
			while (System.currentTimeMillis() < timeDone) {
				if (_sessionContextDestroyed.get()) {
					log.log(Log.INFO, "session(", sessionNum,
							") assassin terminates...no cleanup necessary");
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			getLogWOSession(this).log(Log.WARN, "session(", sessionNum,
					") Logoff took too long, forcing termination now");
			// Reached only if the context was never marked destroyed before the deadline.
			logoff_destorySessionContextInterface(log, sessionContext);
		}
	}

	private void logoff_drainAsyncTasks() {
		Object logoffLock = getLocks().getLogoffLock();
		synchronized (logoffLock) {
			// The deadline is fixed once, so repeated wake-ups cannot stretch the total wait past
			// MAX_DRAIN_MSEC.
			long timeDone = CommonUtils.now() + MAX_DRAIN_MSEC;
			while (!_asyncCancellableHelpers.isEmpty()) {
				long millisToGo = (timeDone - CommonUtils.now());
				if (millisToGo <= 0) {
					break;
				}
				try {
					// wait releases the logoff lock, so registrations can complete; after each
					// wake-up the list is checked again. A timeout or an interrupt ends the drain
					// even if calls are still registered.
					logoffLock.wait(millisToGo); // woken by
													// registerAsyncCancellableHelper()
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	private void logoff_maybeLogIt() {
		// WARN is used if either debug switch is on; otherwise INFO. The message is built only
		// when the log will accept that level.
		int level = (DEBUGLOG_LOGOFF_AS_WARN
				|| (DEBUG_LOGOFF_SESSION_DETAIL_LEVEL > 0)) ? Log.WARN
				: Log.INFO;
		if (getLog(this).willLog(level)) {
			StringBuffer sbuf = new StringBuffer(200);
			sbuf.append("^^^^^^ LOGOFF ^^^^^^ ").append(this);
			if (DEBUG_LOGOFF_SESSION_DETAIL_LEVEL > 0) {
				sbuf.append(Formatter.sessionContents(getHttpSession(),
						DEBUG_LOGOFF_SESSION_DETAIL_LEVEL));
			}
			getLog(this).log(level, sbuf);
		}
	}

	private void logoff_specialDeferredLogoffPrep() {
		Log l = getLog(this);
		// Once _httpSession is a StubHttpSession this does nothing, so repeated calls are
		// harmless. The real session is unplugged, the remote session logged out, and the SSM
		// parked in the stub so code that reads getHttpSession() still finds a session holding it.
		if (!(_httpSession instanceof StubHttpSession)) {
			logoff_unplugMeAndDestroyHttpSession(l);
			logoff_deregisterFromRemote();
			_httpSession = new StubHttpSession();
			_httpSession.setAttribute(KEY_ME, this);
		}
	}

	private void logoff_wrsComponentsOnly() {
		// Do the following processing ONLY if user logged in
		if (getLogonCredential() != null) {
			try {
				// If any transactions were cancelled, a 500 ms pause gives the killed queries time
				// to stop before the history is stored.
				if (new CancellationManager(this, false)
						.cancelAllOtherTransactionsAndKillQueries() > 0) {
					try {
						Thread.sleep(500);
					}
					catch (InterruptedException e) {
					}
				}
				// History is stored and listeners notified while the session's services are still
				// live.
				UserHistoryManager.getInstance().store(this);
				notifyShutdownListeners();
				getOLAPMetadataManager().releaseActiveMetadataInterfacesRecursively();
				if (_reportActionManagers != null) {
					_reportActionManagers.close();
					_reportActionManagers = null;
				}
				// Drained after the action managers close and before the query connector logs off,
				// so in-flight async calls can finish against live connections.
				logoff_drainAsyncTasks();
				getQueryConnectorManager().logoff();
				if (_multiRepositoryMgr != null) {
					try {
						MultiReposMgr.getMultiReposMgr(this).close();
					} catch (CitationRepositoryException e) {
						// ignore
					}
				}
			} finally {
				// Runs even if a step above threw, so the session is always unregistered from
				// query cancellation.
				try {
					SessionContextInterface sci = getSessionContext();
					if (sci != null) {
						CancelQuerySupport.unRegisterSession(sci);
					}
				} catch (Exception e) {
					getLog(this).log(Log.WARN, e);
				}
			}
			logoff_deregisterFromRemote();
			if (getLog(this).willLog(Log.INFO)) {
				StringBuffer sbuf = new StringBuffer(300);
				// For example, a logon 125 seconds ago gives "2 min, 5 sec". The value is computed
				// even when _logonTimeStamp is 0 but is only printed when it is non-zero.
				long lengthOfSessionSec = (System.currentTimeMillis() - _logonTimeStamp) / 1000;
				sbuf.append("User Logoff [").append(this);
				if (_logonTimeStamp != 0) {
					sbuf.append("], length of session [");
					sbuf.append(lengthOfSessionSec / 60).append(" min, ")
							.append(lengthOfSessionSec % 60).append(" sec");
				}
				sbuf.append("]\n^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
				getLog(this).log(Log.INFO, sbuf);
			}
		}
	}

	private void logoff_deregisterFromRemote() {
		getRemoteSessionManager().logoutRemoteSession();
	}

	private void logoff_destorySessionContextInterface(Log l,
			SessionContextInterface sci) {
		try {
			// Unlocks first, then destroys, then sets the flag, so the Assassin stops polling only
			// after a successful destroy; any failure is logged and ignored.
			if (sci != null && _sessionContextDestroyed.get() == false) {
				l.log(Log.INFO, "destroying sessionContext now");
				logoff_unlockWRSSessionLock(l, sci);
				sci.destroy();
				_sessionContextDestroyed.set(true);
			}
		} catch (Exception e) {
			l.log(Log.WARN,
					"Exception destroying SessionContextInterface during logout, This probably means the session is still locked by the portal... ignoring: ",
					e);
		}
	}

	private void logoff_unlockWRSSessionLock(Log l, SessionContextInterface sci) {
		try {
			// Does nothing if no lock was taken at logon or it was already released; clearing the
			// token keeps it from being released twice.
			if (sci != null && _sessionContextLock != null) {
				sci.unlock(_sessionContextLock);
				_sessionContextLock = null;
			}
		} catch (Exception e) {
			l.log(Log.INFO,
					"Exception unlocking SessionContextInterface during logout, This probably means the session is still locked by the portal... ignoring: ",
					e.toString());
		}
	}

	private void logoff_unplugMeAndDestroyHttpSession(Log l) {
		try {
			// Skipped during a timeout. Removing the attribute triggers valueUnbound, but
			// _loggingOff is already true on every path that gets here, so no second logoff
			// starts.
			if (!_timeoutInProgress)
			{
				removeSessionScopeManager(_httpSession);
				if (_httpSession != null) {
					l.log(Log.INFO, "invalidating HttpSession now");
					try {
						_httpSession.invalidate(); // if underlying Http
													// session was already
													// invalidated, keep going
					} catch (IllegalStateException e) {
						l.log(Log.INFO, "exception while destroying http session", e);
					}
					// Cleared even when invalidate threw, so isSingleton() and getIdleSec() treat
					// the SSM as detached.
					_httpSession = null;
				}
			}
		} catch (RuntimeException r) {
		}
	}

	private void logoff_finalLogoffAndClearing() {
		// The SSM leaves MultiSessionManager and its repository cache is cleared. A session-less
		// helper is installed before the old one is destroyed, so getLog calls after logoff still
		// have a working helper. Fields are nulled last.
		MultiSessionManager.instance().removeSession(this);
		logoffClearAllCaches();
		if (_logHelper != null) {
			LogHelper oldHelper = _logHelper;
			_logHelper = new LogHelper((SessionContextInterface) null);
			try {
				oldHelper.destroy();
			} catch (RuntimeException e) {
			}
		}
		nullAllValues();
	}

	private void logoffClearAllCaches() {
		try {
			if (_repositoryCache != null) {
				_repositoryCache.clear();
			}
		} catch (RuntimeException castE) {
		}
	}

	// ---------------------------------------------------------------------
	// session attribute listener support
	// ---------------------------------------------------------------------
	public void valueBound(HttpSessionBindingEvent event) {
		// Registered as inactive when first stored; noteLogonHasCompleted later marks it active.
		MultiSessionManager.instance().addInactiveSession(this);
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		MultiSessionManager.instance().removeSession(this);
		// The flag is set before anything else, so a repeated unbind, or one caused by the
		// logoff's own removal, does not start logoff again.
		if (!_loggingOff && !_timeoutInProgress) {
			_timeoutInProgress = true;
			if (getLog(this).willLog(Log.WARN)) {
				try {
					int level = Log.WARN;
					StringBuffer sbuf = new StringBuffer(200);
					sbuf.append("**\n").append("** SESSION TIMEOUT ** ");
					// An unbind with no credential is normal for a session that never logged on,
					// so it is logged at DEBUG only.
					if (getLogonCredential() == null) {
						sbuf.append("[No user - session not 'logged on', this is OK]");
						level = Log.DEBUG;
					} else {
						sbuf.append("userName (")
								.append(getLogonCredential().getName())
								.append(")");
					}
					sbuf.append(" HttpSession has timed out. Initiating logoff\n")
							.append("**");
					getLog(this).log(level, sbuf);
				} catch (RuntimeException castE) {
				}
			}
			if (THREADED_TIMEOUT_PROCESSING) {
				logoffInSeperateThread();
			} else {
				logoff();
			}
		}
	}

	/**
	 * Special method for special use for portal transfer test.
	 * 
	 * ONLY USE THIS METHOD FOR PORTAL TRANSFER SIMULTAION!!!
	 */
	public String removeManagerForPortalAccessTest() {
		Log log = getLog(this);
		String sessionKey = null;
		try {
			// The key is read before disconnecting, since getSessionContext() returns null once
			// the credential is cleared.
			sessionKey = getSessionContext().getEntityKey();
		} catch (Exception e) {
			sessionKey = "Failed to get Session Key";
			log.log(Log.WARN, "**** FAILED to obtain session key ****", e);
		}
		disconnectFromSessionContext();
		log.log(Log.INFO, "**\n**\n** PORTAL TRANSFER TEST IN PROGRESS.\n",
				"** removing my 'current' SessionScopeManager, w/o logout\n",
				"** Returning id [", sessionKey, "]\n**");
		return sessionKey;
	}

	private static void removeSessionScopeManager(HttpSession session) {
		getLogWOSession(SessionScopeManager.class).log(Log.INFO,
				"removeSessionScopeManager(", session, ")");
		// A null session clears the singleton, so the next null-session lookup builds a fresh one.
		if (session == null) {
			_singleton = null;
		} else {
			Object orig = session.getAttribute(KEY_ME);
			if (orig == null) {
				getLogWOSession(
						SessionScopeManager.class)
						.log(Log.WARN,
								"removeSessionScopeManager() DID NOT FIND SessionScopeManager in HttpSession attributes... Perhaps I am being removed twice?");
			}
			session.removeAttribute(KEY_ME); // HttpSession automatically calls
												// valueUnbound() for listeners
												// when
												// attribute is removed
			Object removed = session.getAttribute(KEY_ME);
			if (removed != null) {
				getLogWOSession(SessionScopeManager.class).log(
						Log.INFO, "REMOVE from HttpSession UNSUCCESSFUL, Orig (",
						orig, ") remaining (", removed, ")");
			}
		}
	}

	public static void removeSessionScopeManager(HttpServletRequest req) {
		removeSessionScopeManager(toSession(req));
	}

	public SessionContextInterface getSessionContext() {
		SessionContextInterface sci = null;
		// Null whenever no user is logged on.
		if (isLoggedOn()) {
			sci = getLogonCredential().getSessionContext();
		}
		return sci;
	}

	public String getLocalSasSessionId() {
		// The entity key is cached after the first successful read. With no context, or when the
		// read fails, an empty string is stored, which makes the next call try again.
		if (CommonUtils.isEmpty(_sasSessionId)) {
			SessionContextInterface sci = getSessionContext();
			if (sci == null) {
				_sasSessionId = "";
			} else {
				try {
					_sasSessionId = sci.getEntityKey();
				} catch (RemoteException e) {
					_sasSessionId = "";
				}
			}
		}
		return _sasSessionId;
	}

	public RemoteSessionManager getRemoteSessionManager() {
		if (_remoteSessionManager == null) {
			_remoteSessionManager = new RemoteSessionManager(this);
		}
		return _remoteSessionManager;
	}

	// ---------------------------------------------------------------------
	// Logging methods
	// ---------------------------------------------------------------------
	private void setLogHelper(LogHelper logHelper) {
		_logHelper = logHelper;
		if (_logHelper != null) {
			getLog(this).log(Log.DEBUG, "setLogHelper() completes");
		}
	}

	LogHelper getLogHelper() {
		return _logHelper;
	}

	void noteLogonHasCompleted(CitationLogonCredential logonCredential,
			LogHelper helper,
			Boolean isPublicUser
	) {
		// Order matters: the session's log helper is installed first so later steps log through
		// it, and the credential is set before resetCapabilities so role-based capabilities are
		// added.
		_logonTimeStamp = System.currentTimeMillis();
		setLogHelper(helper);
		setLogonCredential(logonCredential);
		setPublicUser(isPublicUser);
		resetCapabilities();
		// Moves the SSM from the inactive list it joined in valueBound to the active list.
		MultiSessionManager.instance().sessionIsActive(this);
		try {
			// The lock is taken only once per SSM. A failure is logged at ERROR but does not stop
			// the logon.
			if (_sessionContextLock == null) {
				_sessionContextLock = getSessionContext().lock(
						APP_NAME_FOR_SESSION_CONTEXT);
			}
		} catch (Exception e) {
			getLogWOSession(this).log(
					Log.ERROR,
					getL10N().getString(
							"wrs.util.sessionImpossibleErrorAfterLogon.txt"),
					e);
		}
		// Credentials that need special admin rights get extra capabilities on top of the
		// role-based ones.
		if (logonCredential.needsSpecialWRSAdminRights()) {
			getCapabilities().addCapabilities(-1L);
		}
		PathHelper pathHelper = getPathHelper();
		
		UserHistoryManager.getInstance().load(this);

		Runnable runnable = new PostLogonWarmup(this, pathHelper);

		// For this credential, PostLogonWarmup skips both the repository folder check and the
		// history checks.
		if (logonCredential.isSuppressAutoReposFolderCheck()) {
			((PostLogonWarmup) runnable).setSuppressFolderCheck(true);
			((PostLogonWarmup) runnable).setSuppressHistoryChecks(true);
		}
		// Warmup runs on a pool thread, so the logon request returns without waiting for it.
		ThreadPool.instance().executeAsynchronously(runnable);
	}

	public UserContextInterface getUserContext() {
		UserContextInterface uci = null;
		if (isLoggedOn()) {
			uci = getLogonCredential().getUserContext();
		}
		return uci;
	}

	private void setPublicUser(Boolean isPublicUser) {
		_isPublicUser = isPublicUser;
		// Existing capabilities are recalculated at once because they depend on the public-user
		// flag.
		if (_capabilities != null)
		{
			_capabilities.recalculate();
		}
		if (isPublicUser()) {
			CitationLogonCredential logonCredential = getLogonCredential();
			if (logonCredential != null)
			{
				// A public user's full name is set to the logon name.
				logonCredential.setFullUserName(logonCredential.getName());
			}
		}
	}

	public boolean isPublicUser() {
		if (_isPublicUser == null) {
			// Undetermined users default to public. Having a user context with a person makes the
			// user non-public, and so does an exception while checking; the result is stored
			// through setPublicUser.
			Boolean is = Boolean.TRUE;
			try {
				UserContextInterface userContext = getUserContext();
				if (userContext != null && userContext.getPerson() != null) {
					is = Boolean.FALSE;
				}
			} catch (Exception e) {
				is = Boolean.FALSE;
			}
			setPublicUser(is);
		}
		return _isPublicUser.booleanValue();
	}

	public boolean isFromRemoteApplication() {
		CitationLogonCredential cred;
		// With no credential the session is treated as coming from a remote application.
		return ((cred = getLogonCredential()) != null) ? cred.isFromRemote()
				: true;
	}

	public Log getLog(Object x) {
		// Relies on _logHelper being set; the constructor and the final logoff clearing both
		// install a session-less helper.
		return _logHelper.getLog(x);
	}

	public Log getJspLog(Object x) {
		return _logHelper.getJspLog(x);
	}

	public static Log getLog(ServletRequest servletRequest, Object x) {
		Log ret = null;
		// The session's log is used only for a logged-on request; otherwise the session-less log
		// is used and no SSM is created.
		if (isLoggedOn(servletRequest)) {
			ret = getSessionScopeManager(servletRequest).getLog(x);
		} else {
			ret = getLogWOSession(x);
		}
		return ret;
	}

	public static Log getLogWOSession(Object x) {
		return LogHelper.getLogWOSession(x);
	}

	public static Log getJspLogWOSession(Object x) {
		return LogHelper.getJspLogWOSession(x);
	}

	// ---------------------------------------------------------------------
	// Get the L10N bundle for current locale
	// ---------------------------------------------------------------------
	public L10N getL10N() {
		// Follows getLocale(), so before logon the bundle is the one for the JVM default locale.
		return L10N.getL10N(getLocale());
	}

	private void debugEnsureLoggedOn()
	{
		// The check outside the lock lets an already logged-on SSM skip synchronizing; a failed
		// logon is rethrown as IllegalStateException with the cause attached.
		if (isLoggedOn()) {
			return;
		}
		synchronized (this) // FOR DEBUGGING ONLY - multiple threads may get in
							// here
		{
			try {
				CitationLogonManager logonMgr = new CitationLogonManager(
						_httpSession);
				CitationLogonCredential logonCredential = CitationLogonCredential
						.getDevelCredential();
				logonMgr.logonUser(logonCredential);
			} catch (CitationLogonException e) {
				IllegalStateException ise = new IllegalStateException(
						"Debug failure -- login failed (" + e + ")");
				ise.initCause(e);
				throw ise;
			}
		}
	}

	long getCreateTimeStamp() {
		return _createTimeStamp;
	}

	public long getLogonTimeStamp() {
		return _logonTimeStamp;
	}

	public Date getLogonDateOrNull() {
		// The Date is built once, on the first call after logon; before logon the timestamp is 0
		// and null is returned.
		if (_logonTimeOrNull == null && getLogonTimeStamp() > 0) {
			_logonTimeOrNull = new Date(getLogonTimeStamp());
		}
		return _logonTimeOrNull;
	}

	public void setWebApplicationPath(String webAppPath) {
		this._webApplicationPath = webAppPath;
	}

	public String getWebApplicationPath() {
		return _webApplicationPath;
	}

	public long getLastHttpRequestTime() {
		// 0 stands for no HttpSession, which is the case for the singleton and after logoff.
		return (_httpSession != null) ? _httpSession.getLastAccessedTime() : 0;
	}

	public int getIdleSec() {
		int idleSec = -1;
		long lastHttpRequestTime = getLastHttpRequestTime();
		// -1 means unknown. For example, a last access 90500 ms ago gives (int)(90500/1000) = 90
		// seconds idle.
		if (lastHttpRequestTime != 0) {
			idleSec = (int) ((System.currentTimeMillis() - lastHttpRequestTime) / 1000);
		}
		return idleSec;
	}

	public int getSessionNum() {
		return _sessionNum;
	}

	public String getEffectiveName() {
		String username = null;
		CitationLogonCredential cred = getLogonCredential();
		if (cred != null) {
			username = cred.getEffectiveName();
		}
		// "unknown" is returned when there is no credential or it has no effective name.
		return (username != null) ? username : "unknown";
	}

	public void setCurrentPage(int view) {
		// Values other than VIEW_EDIT_PAGE and MANAGE_PAGE are ignored and the previous page is
		// kept; before any call the page is 0.
		if (VIEW_EDIT_PAGE == view) {
			_currentPage = VIEW_EDIT_PAGE;
		} else if (MANAGE_PAGE == view) {
			_currentPage = MANAGE_PAGE;
		}
	}

	public int getCurrentPage() {
		return _currentPage;
	}

	public synchronized WRSChallengeCallbackHandler getChallengeHandler() {
		// Synchronized on this SSM rather than on the fine-grain lock, so only one handler is
		// created.
		if (_challengeHandler == null) {
			_challengeHandler = new WRSChallengeCallbackHandler(this);
		}
		return _challengeHandler;
	}

	// ----------------------------------------------------------------------------------------
	// Registration scheme for listeners that need to know about a user
	// logoff.
	// ----------------------------------------------------------------------------------------
	public void registerForShutdown(LogoffListenerInterface listener) {
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			// Only the set's creation needs the fine-grain lock; the set itself is synchronized,
			// so the add below needs none.
			if (_logoffListeners == null) {
				_logoffListeners = Collections
						.synchronizedSet(new HashSet(4));
			}
		}
		_logoffListeners.add(listener);
	}

	public void deregisterForShutdown(LogoffListenerInterface listener) {
		if (_logoffListeners != null) {
			_logoffListeners.remove(listener);
		}
	}

	private void notifyShutdownListeners() {
		if (_logoffListeners != null && !_logoffListeners.isEmpty()) {
			Runnable runnable = new Runnable() {
				public void run() {
					notifyShutdownListenersNow();
				}
			};
			long start = System.currentTimeMillis();
			// The listeners run on a pool thread, and this thread waits for them at most
			// LISTENER_SHUTDOWN_MSEC.
			ThreadPool.instance().executeAsynchronously(runnable)
					.waitForWorkToComplete(LISTENER_SHUTDOWN_MSEC);
			// The 100 ms margin treats nearly hitting the limit as slow: with the default 20000
			// ms, an elapsed 19950 ms gives 20050 > 20000 and forces every query for this user to
			// be killed.
			if (System.currentTimeMillis() - start + 100 > LISTENER_SHUTDOWN_MSEC) {
				Log l = getLog(this);
				l.log(Log.WARN,
						"Slow logoff detected... invoking special cancellation");
				ReportUtil.killAllQueriesForThisUserFORCE(this, l, true);
			}

		}
	}

	private void notifyShutdownListenersNow() {
		if (_logoffListeners != null) {
			List logoffListenersCopy;
			synchronized (_logoffListeners)
			{
				// Copied and cleared under the set's own monitor, so each listener is called once
				// and no lock is held while listeners run.
				logoffListenersCopy = new ArrayList(_logoffListeners);
				_logoffListeners.clear();
			}
			Iterator iter = logoffListenersCopy.iterator();
			while (iter.hasNext()) {
				// A listener's runtime exception is logged at INFO and the remaining listeners are
				// still called.
				try {
					((LogoffListenerInterface) iter.next())
							.logoffInProcess(this);
				} catch (RuntimeException e) {
					getLog(this).log(Log.INFO,
							"IGNORING RUNTIME EXCEPTION", e);
				}
			}
		}
	}

	void doEmergencyMemoryReclamation(int level) {
		if (_logoffListeners != null) {
			// copied here so not synched
			List logoffListenersCopy = new ArrayList(_logoffListeners);
			synchronized (getLocks().getSSMReclaimMemLock()) {
				for (Iterator iter = logoffListenersCopy.iterator(); iter
						.hasNext();) {
					((LogoffListenerInterface) iter.next()).reclaimMemory(
							this, level);
				}
			}
		}
	}

	public void doUserRequestedRefresh() {
		// Reclaim memory first, then revalidate the report history.
		doEmergencyMemoryReclamation(3);
		getReportHistory().validateAllHistory();
	}

	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer(150);
		sbuf.append("SessionScopeManager (# ").append(getSessionNum())
				.append(")");
		// Example output when logged on 125 seconds ago: a "[2:05]" elapsed part after the logon
		// date, with the product description added only when it is not the WRS product.
		if (!isLoggedOn()) {
			sbuf.append(", created (").append(
					new Date(getCreateTimeStamp()));
			if (isLoggingOn()) {
				sbuf.append(" - currently logging on");
			}
		} else {
			sbuf.append(" for (").append(getLogonCredential());
			if (_logonTimeStamp > 0) {
				sbuf.append("), Logon (").append(getLogonDateOrNull());
				int idle = (int) ((System.currentTimeMillis() - _logonTimeStamp) / 1000);
				int dmin = idle / 60;
				int dsec = (idle - (60 * dmin));
				sbuf.append(" [").append(dmin).append(':');
				if (dsec < 10) {
					sbuf.append('0');
				}
				sbuf.append(dsec).append("]");
				if (!getCapabilities().isWRSProduct()) {
					sbuf.append(" (")
							.append(getCapabilities().getProductDescription())
							.append(")");
				}
				sbuf.append(").");
			}
		}
		sbuf.append(")");

		return sbuf.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality, matching the identity hash below, so two SSMs are equal only when
		// they are the same object.
		return this == o;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	// ---------------------------------------------------------------------
	// for ScopeManager
	// ---------------------------------------------------------------------

	@Override
	protected int numMyClassCreated() {
		return _numSessionScopeManagersCreated;
	}

	@Override
	protected String myClassDescription() {
		return CLASS_DESCRIPTION;
	}

	@Override
	protected String myScopeDescription() {
		// The singleton has no HttpSession, so it is described by the word "Singleton" instead of
		// the session.
		return isSingleton() ? "Singleton" : _httpSession.toString();
	}

	@Override
	protected boolean isSingleton() {
		// True for the null-session instance and also for any SSM whose HttpSession was cleared
		// during logoff.
		return _httpSession == null;
	}

	public void setRequestScheme(HttpServletRequest req) {
		_requestScheme = req.getScheme();
	}

	/** Will never return null */
	public String getRequestScheme() {
		// Falls back to "http" until setRequestScheme has recorded a request.
		if (null == _requestScheme) {
			return "http";
		}
		return _requestScheme;
	}

	public Object getRendererStateForCleanup() {
		return _rendererStateForCleanup;
	}

	public void setRendererStateForCleanup(Object o) {
		_rendererStateForCleanup = o;
	}

	public Object getMultiRequestPageTracker() {
		return _multiRequestPageTracker;
	}

	public void setMultiRequestPageTracker(Object o) {
		_multiRequestPageTracker = o;
	}

	public Object getAdapterFactoryHelper() {
		return _adapterFactoryHelper;
	}

	public Object getServer() {
		return _server;
	}

	public void setAdapterFactoryHelper(Object o) {
		_adapterFactoryHelper = o;
	}

	public void setServer(Object o) {
		_server = o;
	}

	public SessionReconnector getSessionReconnector() {
		if (_sessionReconnector == null) {
			// Double-checked, so the fine-grain lock is taken only until the reconnector exists.
			synchronized (getLocks().getSSMFineGrainGetterLock()) {
				if (_sessionReconnector == null) {
					_sessionReconnector = new SessionReconnector(this);
				}
			}
		}
		return _sessionReconnector;
	}

	public Object getRepository() {
		return _repository;
	}

	public void setRepository(Object o) {
		_repository = o;
	}

	public Object getCommentManager() {
		return _commentManager;
	}

	public void setCommentManager(Object o) {
		_commentManager = o;
	}

	public Object getCommentsHelper() {
		// Both the getter and the setter use the fine-grain lock, so readers see the most recently
		// set helper.
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			return _commentsHelper;
		}
	}

	public void setCommentsHelper(Object o) {
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			_commentsHelper = o;
		}
	}

	public Object getThemeHolder() {
		return _themeHolder;
	}

	public void setThemeHolder(Object o) {
		_themeHolder = o;
	}

	public Object getThemeManager() {
		return _themeManager;
	}

	public void setThemeManager(Object o) {
		_themeManager = o;
	}

	public void setMapOnTheFlyServices(Object o) {
		_mapOnTheFlyServices = o;
	}

	public Object getMapOnTheFlyServices() {
		return _mapOnTheFlyServices;
	}

	public void setUserBrowserHelper(Object o) {
		_userBrowserHelper = o;
	}

	public Object getUserBrowserHelper() {
		return _userBrowserHelper;
	}

	public Object getRemoteServicesBridge() {
		return _remoteServicesBridge;
	}

	public void setRemoteServicesBridge(Object o) {
		_remoteServicesBridge = o;
	}

	public ReportViewPrefs getReportViewPrefs() {
		synchronized (getLocks().getSSMFineGrainGetterLock()) {
			if (_reportViewPrefs == null) {
				_reportViewPrefs = new ReportViewPrefs(this);
			}
		}
		return _reportViewPrefs;
	}

	@Override
	void nullAllValues() {
		// Controlled by LOGOFF_SETS_NULLS, default true.
		if (!LOGOFF_SETS_NULLS) {
			return;
		}
		// Drops references so an SSM still reachable elsewhere after logoff no longer keeps
		// session objects alive. _locks, _logHelper and _sessionContextDestroyed are left in place
		// for the locking, logging and Assassin checks that may still run.
		this._httpSession = null;
		this._sessionContextLock = null;
		this._userHelper = null;
		this._logonCredential = null;
		this._pathHelper = null;
		this._locale = null;
		this._timeZone = null;
		this._logonTimeOrNull = null;
		this._editPageCollapseData = null;
		this._reportManagerPaneCollapse = null;
		this._repositoryCache = null;
		this._channelCache = null;
		this._personalImageCache = null;
		this._geomapInfoCache = null;
		this._httpRequestImagesPath = null;
		this._IQMetadataService = null;
		this._lastInfoMap = null;
		this._rendererOutputHint = null;
		this._workRequest = null;
		this._workRegistration = null;
		this._capabilities = null;
		this._openReportManager = null;
		this._defaultReportStyleInfo = null;
		this._esriMapConfig = null;
		this._reportHistory = null;
		this._userHistory = null;
		this._userPreferences = null;
		this._webServicesAssocFileInfo = null;
		this._webServicesAssocData = null;
		this._progressTransactions = null;
		this._infoMapManager = null;
		this._isPublicUser = null;
		this._logoffListeners = null;
		this._queryConnectorManager = null;
		this._batchCreationThrottle = null;
		this._templateManager = null;
		this._scheduleManager = null;
		this._asyncCancellableHelpers = null;
		this._iqUsageTracker = null;
		this._multiRepositoryMgr = null;
		this._reposRootsMgr = null;
		this._webServicesDownloadMgr = null;
		this._rendererStateForCleanup = null;
		this._multiRequestPageTracker = null;
		this._requestScheme = null;
		this._transactionRecoveryOverridePath = null;
		this._adapterFactoryHelper = null;
		this._server = null;
		this._repository = null;
		this._commentManager = null;
		this._webApplicationPath = null;
		this._remoteSessionManager = null;
		this._challengeHandler = null;
		this._olapMetadataManager = null;
		this._themeHolder = null;
		this._themeManager = null;
		this._reportActionManagers = null;
		this._userBrowserHelper = null;
		// The superclass then clears its own state.
		super.nullAllValues();
	}

}
