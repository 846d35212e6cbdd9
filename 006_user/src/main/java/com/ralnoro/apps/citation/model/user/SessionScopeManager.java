/*
 * Keeps the per-user state of one HTTP session: a single instance is stored as a session
 * attribute, or held in a static singleton when no session exists, and most helper objects it
 * hands out are created on first request. The logon credential is the logged-on marker, so
 * isLoggedOn, getSessionContext and getUserContext all change together when noteLogonHasCompleted
 * sets it or a logoff clears it. Logoff arrives through logoff, disconnectFromSessionContext or a
 * session timeout seen in valueUnbound, and runs under the logoff lock from getLocks(). It cancels
 * work, stores history, notifies listeners, waits for async helpers, then unplugs from the
 * HttpSession and clears fields. Lazily created fields shared between request threads are guarded
 * by the fine-grain getter lock.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.report.IQUsageTracker;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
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

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Registered as an HttpSessionBindingListener, so the servlet container calls valueBound when an
 * instance is stored as a session attribute and valueUnbound when it is removed or the session is
 * invalidated. Equality is identity-based, so two managers are never equal unless they are the
 * same object.
 */
public final class SessionScopeManager extends ScopeManager implements HttpSessionBindingListener {

   /**
    * Name passed to the session context's lock() in noteLogonHasCompleted; the returned token is
    * kept in _sessionContextLock until logoff unlocks it.
    */
   static final String  APP_NAME_FOR_SESSION_CONTEXT = "WebReportStudio";
   private static final String CLASS_DESCRIPTION = "SessionScopeManager";
   /**
    * Attribute name under which each HttpSession stores its manager; every lookup, the
    * stub-session handover and removeSessionScopeManager use this same key.
    */
   private static final String KEY_ME = "citation_SessionScopeManager";
   /**
    * Key for the value written by setDefaultRepositoryName through the base class's setByKey.
    */
   private static final String KEY_DEFAULT_REPOSITORY = "defaultRepository";
   /**
    * These flags are read once in the static block below, so a property change after class loading
    * has no effect on them.
    */
   private static final boolean LOG_ISLOGGEDON_CHECKS;
   private static final boolean DEBUGLOG_LOGOFF_AS_WARN;
   private static final boolean LOGOFF_SETS_NULLS;
   private static final boolean DEBUG_SHOW_CAPABILITIES;
   /**
    * A value above 0 appends session contents to the logoff log line and also raises that line's
    * level from 20000 to 30000.
    */
   private static int DEBUG_LOGOFF_SESSION_DETAIL_LEVEL;
   static {
      PropertyManager.instance();
      LOG_ISLOGGEDON_CHECKS = PropertyHelper.getPropertyAsBool
         ("citation.sessionscopemanager.verboseIsLoggedOn", false);

      DEBUGLOG_LOGOFF_AS_WARN =
         PropertyHelper.getPropertyAsBool("wrs.sessionscopemanager.debugLogoffAsWarn", false);
      DEBUG_LOGOFF_SESSION_DETAIL_LEVEL =
         PropertyHelper.getPropertyAsInt("wrs.sessionscopemanager.debugLogoffSessionDetail", 0);
      // Defaults to true; when false, nullAllValues returns without clearing any field.
      LOGOFF_SETS_NULLS =
         PropertyHelper.getPropertyAsBool("wrs.sessionscopemanager.logoffExplicitReleaseMemory", true);
      DEBUG_SHOW_CAPABILITIES = PropertyHelper.getPropertyAsBool("wrs.sessionscopemanager.debugShowCapabilities", false);

   }

   /**
    * Only these two codes are accepted by setCurrentPage; any other value is ignored and
    * _currentPage keeps its old value, 0 before the first valid call.
    */
   public static final int VIEW_EDIT_PAGE = 1;
   public static final int MANAGE_PAGE = 2;

   // "The Singleton", when no HttpSession is available
   private static SessionScopeManager _singleton = null;

   /**
    * Starts at 1 and is read and incremented under _nextSessionNumLock in the constructor, so each
    * instance gets a distinct number, shown by toString, even when sessions are created
    * concurrently.
    */
   private static int _nextSessionNum = 1;
   private static Object _nextSessionNumLock = new Object();

   /**
    * Fixed at construction from _nextSessionNum.
    */
   private int _sessionNum;

   // "The HttpSession"
   private HttpSession _httpSession;

   // The logging manager
   private LogHelper _logHelper;

   /**
    * Token returned by the session context's lock(); null means no lock is held, which makes
    * noteLogonHasCompleted take it and logoff_unlockWRSSessionLock skip the unlock.
    */
   private Object _sessionContextLock;

   /**
    * Set to true by every logoff path before its work starts; it makes
    * registerAsyncCancellableHelper wake the drain wait and keeps valueUnbound from treating the
    * unbinding as a timeout.
    */
   private boolean _loggingOff = false;
   /**
    * Set once by valueUnbound; while true, logoff_unplugMeAndDestroyHttpSession neither removes
    * the attribute nor invalidates the session.
    */
   private boolean _timeoutInProgress = false;
   /**
    * Read only by isLoggingOn, which toString uses to mark a session whose logon has not finished.
    */
   private boolean _isLoggingOn;

   /**
    * Counts constructions across all instances; incremented under _nextSessionNumLock together
    * with the session number.
    */
   private static int _numSessionScopeManagersCreated = 0;

   private UserHelper _userHelper;

   /**
    * The logged-on marker: non-null from noteLogonHasCompleted until a logoff sets it back to
    * null.
    */
   private CitationLogonCredential _logonCredential;

   private PathHelper _pathHelper;

   private Locale _locale;

   private TimeZone _timeZone;

   /**
    * Both timestamps are epoch milliseconds; _logonTimeStamp stays 0 until logon completes, and
    * code that reports session length treats 0 as never logged on.
    */
   private long _createTimeStamp;
   private long _logonTimeStamp;
   /**
    * Cached Date for _logonTimeStamp, built once by getLogonDateOrNull.
    */
   private Date _logonTimeOrNull;

   private boolean _onMultiManagerShortTimeoutList;

   /**
    * A null Boolean means not yet set; the getters turn it into FALSE on first read.
    */
   private Boolean _editPageCollapseData;
   private Boolean _reportManagerPaneCollapse;

   private boolean _isApplyPropertiesToAllGraphs = false;

   // repository info
   private CacheBase _repositoryCache;
   private ChannelCache _channelCache;
   private Object _personalImageCache;

   private GeomapInfoCache _geomapInfoCache;

   /**
    * Filled from the first request passed to setCachedPathToImages; later requests do not change
    * it.
    */
   private String _httpRequestImagesPath;

   private Object _IQMetadataService;
   private CitationUrl _lastInfoMap;

   // Locks -- See class Java Doc in Locks.java....
   private Locks _locks = new Locks();

   private Object _rendererOutputHint;

   private WorkRequest _workRequest;
   private WorkRegistration _workRegistration;

   private Capabilities _capabilities;

   // Keeps a list of open reports
   private Object _openReportManager;

   private Object _defaultReportStyleInfo;
   private Object _esriMapConfig;

   private ReportHistory _reportHistory;

   private UserHistory _userHistory;

   // "Keeps 'settings'"
   private UserPreferences _userPreferences;

   // Encoded id waiting to be sent out as a cookie
   private String _idPendingForCookie;

   private Object _webServicesAssocFileInfo  ;
   private Object _webServicesAssocData;

   /**
    * Volatile because getProgressTransactions reads it outside the lock in its first check.
    */
   private volatile Transactions _progressTransactions;

   private Object _infoMapManager;

   private Boolean _isPublicUser;

   // We can have more than one query connector
   private QueryConnectorManager _queryConnectorManager;

   private Throttle _batchCreationThrottle;
   // This guy manages report templates for a user
   private TemplateManager _templateManager;

   private ScheduleManager _scheduleManager;

   // Async work that can be cancelled
   private List _asyncCancellableHelpers = new ArrayList(2);

   private IQUsageTracker _iqUsageTracker;

   private Object _multiRepositoryMgr;
   private Object _reposRootsMgr;
   private Object _webServicesDownloadMgr;

   // "Needed for renderer cleanup after a Report is rendered."
   private Object _rendererStateForCleanup;

   private Object _multiRequestPageTracker;

   // current page (1 = view/edit page, 2 = manage page, 0 = not set)
   private int _currentPage = 0;

   // scheme of the request, used to form request-based URIs.
   private String _requestScheme;

   /**
    * Plain value holder; nothing in this class reads it except through the getter.
    */
   private String _transactionRecoveryOverridePath;

   private Object _adapterFactoryHelper;

   private Object _server;
   private Object _repository;
   private Object _commentManager;

   //"Keeps the WebApplicationPath
   private String _webApplicationPath;

   private RemoteSessionManager _remoteSessionManager;

   private WRSChallengeCallbackHandler _challengeHandler;

   private MetadataManagerInterface _olapMetadataManager = null;

   private Object _themeHolder;
   private Object _themeManager;

   private ActionManagers _reportActionManagers = null;

   private Object _userBrowserHelper = null;

   // Each request that needs to get the SessionScopeManager calls this
   public static SessionScopeManager getSessionScopeManager(ServletRequest request) {
      // A null request is rejected rather than falling back to the singleton, which only the
      // HttpSession overload does.
      if (request == null) {
         NullPointerException e =
            new NullPointerException("SSM must have non-null ServletRequest");
            // The Class object is resolved by classForName on first use and cached in the static
            // field, so later calls skip the lookup; the same expression recurs in the other
            // static methods.
            getLogWOSession(sessionScopeManagerClass == null ? (sessionScopeManagerClass = classForName("com.ralnoro.apps.citation.model.user.SessionScopeManager")) : sessionScopeManagerClass)
               .log(30000, e);
         throw e;
      }
      // toSession comes from the base class; the manager for that session is then found or created
      // by the overload below.
      HttpSession httpSession = toSession((HttpServletRequest)request);
      return getSessionScopeManager(httpSession);
   }

   /**
    * Uses the no-session singleton and logs it on with the development credential if it is not
    * already logged on.
    */
   public static SessionScopeManager getUnitTestImpl() {
      SessionScopeManager rval = getSessionScopeManager((HttpSession)null);
      rval.debugEnsureLoggedOn();
      return rval;
   }

   /**
    * Find-or-create: the first call for a session builds a manager and stores it under KEY_ME.
    * Storing it makes the container call valueBound, which registers it with MultiSessionManager
    * as an inactive session.
    */
   public static SessionScopeManager getSessionScopeManager(HttpSession httpSession) {
      SessionScopeManager rval = null;
      if (httpSession != null) {
         rval = (SessionScopeManager)httpSession.getAttribute(KEY_ME);
         if (rval == null) {
            rval = new SessionScopeManager(httpSession);
            httpSession.setAttribute(KEY_ME, rval);
         }
      }

      // No HttpSession: use the singleton
      else {
         // Built on the first call without a session; removeSessionScopeManager with a null
         // session resets it, so the next call builds a fresh one.
         if (_singleton == null) {
            _singleton = new SessionScopeManager(null);
         }
         rval = _singleton;
      }

      return rval;
   }

   /**
    * Uses getSession(false), so no session is created; returns null when there is no session or
    * the session holds no manager.
    */
   public static SessionScopeManager getSessionScopeManagerIfAlreadyExists(ServletRequest req) {
      SessionScopeManager rval = null;
      HttpSession httpSession = ((HttpServletRequest)req).getSession(false);
      if (httpSession != null) {
         rval = (SessionScopeManager)httpSession.getAttribute(KEY_ME);
      }
      return rval;
   }

   public HttpSession getHttpSession() {
      return _httpSession;
   }

   public boolean getEditPageCollapseData() {
      if (_editPageCollapseData == null) {
         _editPageCollapseData = Boolean.FALSE;
      }
      return _editPageCollapseData.booleanValue();
   }

   public void setEditPageCollapseData(Boolean collapse) {
      _editPageCollapseData = collapse;
   }

   public boolean getReportManagerPaneCollapse() {
      if (_reportManagerPaneCollapse == null) {
         _reportManagerPaneCollapse = Boolean.FALSE;
      }
      return _reportManagerPaneCollapse.booleanValue();
   }

   public void setReportManagerPaneCollapse(Boolean collapse) {
      _reportManagerPaneCollapse = collapse;
   }

   /**
    * Falls back to the JVM default. setLocale stores it only when a user context exists, so before
    * logon _locale stays null and each call reads the default again.
    */
   public Locale getLocale() {
      Locale rval = _locale;
      if (rval == null) {
         rval = Locale.getDefault();
         setLocale(rval);
      }
      return rval;
   }

   // The locale is only stored once a user context is available
   public void setLocale(Locale locale) {
      // Compares references, so an equal but distinct Locale object still goes through the update.
      if (locale != _locale) {
         // Without a user context, meaning not logged on, the locale is not stored at all.
         if (getUserContext() != null) {
            // Assigned before the remote call, so _locale keeps the new value even when the call
            // throws and the exception is only logged.
            _locale = locale;
            try {
               getUserContext().setLocale(locale);
            }
            catch (ServiceException se) {
               getLog(this).log(30000, se);
            }
            catch (RemoteException re) {
               getLog(this).log(30000, re);
            }
         }
      }
   }

   public TimeZone getTimeZone() {
      // The default zone is installed through setTimeZone, so an existing schedule manager is told
      // about it too.
      if (_timeZone == null) {
         setTimeZone(TimeZone.getDefault());
      }
      return _timeZone;
   }

   public void setTimeZone(TimeZone timeZone) {
      _timeZone = timeZone;
      // Only a schedule manager that already exists is notified; one created later reads the zone
      // itself.
      if (_scheduleManager != null) {
         _scheduleManager.timeZoneChanged();
      }
   }


   public String getDefaultRepositoryName() {
      // The name comes from the Server object resolved for this manager.
      String name = Server.getServer(this).getServerName();
      return name;
   }

   public void setDefaultRepositoryName(String name) {
      setByKey(KEY_DEFAULT_REPOSITORY, name);
   }

   public ReportHistory getReportHistory() {
      // Created on first call and bound to this manager; calling setReportHistory(null) makes the
      // next call build a new one. The user-history and preferences getters below work the same
      // way.
      if (_reportHistory == null) {
         _reportHistory = new ReportHistory(this);
      }
      return _reportHistory;
   }

   public void setReportHistory(ReportHistory hist) {
      _reportHistory = hist;
   }

   public UserHistory getUserHistory() {
      if (_userHistory == null) {
         _userHistory = new UserHistory(this);
      }
      return _userHistory;
   }

   public void setUserHistory(UserHistory hist) {
      _userHistory = hist;
   }
   
   public UserPreferences getUserPreferences() {
      if (_userPreferences == null) {
         _userPreferences = new UserPreferences(this);
      }
      return _userPreferences;
   }

   public void setUserPreferences(UserPreferences pref) {
      _userPreferences = pref;
   }

   public void setIdPendingForCookie(String id) {
      // the id is stored encoded
      if (id != null) {
         this._idPendingForCookie = CommonUtils.encodeSas(id);
      }
   }

   public String getIdPendingForCookie() {return _idPendingForCookie; }

   public void setWebServiceAssocFileInfo(Object info) { _webServicesAssocFileInfo = info; }
   public Object getWebServiceAssocFileInfo() { return _webServicesAssocFileInfo; }
   public void setWebServicesAssocData(Object data) {_webServicesAssocData = data;}
   public Object getWebServicesAssocData() {return _webServicesAssocData; }
 
   /**
    * Double-checked creation: the unlocked first check serves the common case, and the second
    * check inside the lock stops two threads from each creating a Transactions. The volatile field
    * makes the published object visible to the unlocked readers.
    */
   private Transactions getProgressTransactions() {
      if (_progressTransactions == null) {
         synchronized(getLocks().getSSMFineGrainGetterLock()) {
            if (_progressTransactions == null) {
               _progressTransactions = new Transactions(this);
            }
         }
      }
      return _progressTransactions;
   }

   public ProgressInquiryInterface
      getProgressInquiryInterface() {
      // The inquiry and update interfaces are the same Transactions object, so progress written
      // through one is visible through the other.
      return getProgressTransactions();
   }

   public ProgressUpdateInterface
      getProgressUpdateInterface() {
      return getProgressTransactions();
   }

   public Object getInfoMapManager() {
      return _infoMapManager;
   }

   public void setInfoMapManager(InfoMapManagerInterface infoMapManager) {
      this._infoMapManager = infoMapManager;
   }

   public QueryConnectorManager getQueryConnectorManager() {
      // Unlike getProgressTransactions, every call takes the lock, with no unlocked fast path.
      synchronized(getLocks().getSSMFineGrainGetterLock()) {
         if (_queryConnectorManager == null) {
            _queryConnectorManager = new QueryConnectorManager(this);
         }
      }
      return _queryConnectorManager;
   }

   public Throttle getBatchCreationThrottle() {
      return _batchCreationThrottle;
   }

   public void setBatchCreationThrottle(Throttle t) {
      _batchCreationThrottle = t;
   }

   public TemplateManager getTemplateManager() {
      if (_templateManager == null) {
         // Created on first call without taking any lock; several getters below follow the same
         // pattern.
         _templateManager = new TemplateManager();
      }
      return _templateManager;
   }

   public ScheduleManager getScheduleManager() {
      if (_scheduleManager == null) {
         // Built through the factory method with this manager; setTimeZone notifies it once it
         // exists.
         _scheduleManager = ScheduleManager.createScheduleManager(this);
      }
      return _scheduleManager;
   }


   // He also knows who has open ("dirty") reports.
   public Object getOpenReportManager() {
      return _openReportManager;
   }

   public void setOpenReportManager(Object openReportManager) {
      // The field is typed Object, but only an OpenReportManager is accepted: null throws
      // NullPointerException and any other type throws IllegalArgumentException.
      if (openReportManager == null) {
         throw new NullPointerException();
      }
      if (openReportManager instanceof OpenReportManager == false) {
         throw new IllegalArgumentException();
      }
      _openReportManager = openReportManager;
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

   public GeomapInfoCache getGeomapInfoCache(){
      if (_geomapInfoCache == null) {
         _geomapInfoCache = new GeomapInfoCache();
      }
      return _geomapInfoCache;
   }


   public void setESRIMapConfig(Object esriMapConfig) {
      // Same checks as setOpenReportManager: null throws NullPointerException, and anything but an
      // ESRIMapConfig throws IllegalArgumentException.
      if (esriMapConfig == null) {
         throw new NullPointerException();
      }
      if (esriMapConfig instanceof ESRIMapConfig) {
         _esriMapConfig = esriMapConfig;
      }
      else throw new IllegalArgumentException();
   }

   public Object getESRIMapConfig() {
      return _esriMapConfig;
   }


   // Contains all platform specific default report styles/formats.
   public void setDefaultReportStyleInfo(Object defaultReportStyleInfo) {
      if (defaultReportStyleInfo == null) {
         throw new NullPointerException();
      }
      // Only a ReportStyleManager.DefaultReportStyleInfos is accepted; null was already rejected
      // above.
      if (defaultReportStyleInfo instanceof ReportStyleManager.DefaultReportStyleInfos == false) {
         throw new IllegalArgumentException();
      }
      _defaultReportStyleInfo = defaultReportStyleInfo;
   }

   public Object getDefaultReportStyleInfo() {
      return _defaultReportStyleInfo;
   }

   public boolean isApplyPropertiesToAllGraphs() {return _isApplyPropertiesToAllGraphs;}
   public void setApplyPropertiesToAllGraphs(boolean applyToAll) {
       _isApplyPropertiesToAllGraphs = applyToAll;
   }

   public String getTransactionRecoveryOverridePath() {
      return _transactionRecoveryOverridePath;
   }

   public void setTransactionRecoveryOverridePath(String
                                                  transactionRecoveryOverridePath) {
      _transactionRecoveryOverridePath = transactionRecoveryOverridePath;
   }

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

   public Locks getLocks() {
      return _locks;
   }

   public Object getRendererOutputHint() {
      return _rendererOutputHint;
   }

   public void setRendererOutputHint(Object hint) {
      _rendererOutputHint = hint;
   }

   // Created lazily on first use
   public WorkRequest getWorkRequest() {
      // Created with a null second argument on first call, under the fine-grain lock.
      synchronized(getLocks().getSSMFineGrainGetterLock()) {
         if (_workRequest == null) {
            _workRequest = new WorkRequest(this, null);
         }
      }
      return _workRequest;
   }

   /**
    * Package access; returns the current value without creating one, for callers that must not
    * trigger creation.
    */
   WorkRequest getWorkRequestOrNull() {
      return _workRequest;
   }

   public void setWorkRequest(WorkRequest work) {
      _workRequest = work;
   }

   public WorkRegistration getWorkRegistration() {
       // Created once under the fine-grain lock, like getWorkRequest.
       synchronized(getLocks().getSSMFineGrainGetterLock()) {
         if (_workRegistration == null) {
            _workRegistration = new WorkRegistration(this);
         }
      }
      return _workRegistration;
   }

   public Capabilities getCapabilities() {
      // The capabilities are fully populated in a local variable before being stored, so a reader
      // never gets a half-built object. A call made before logon caches capabilities without role
      // data until resetCapabilities rebuilds them.
      if (_capabilities == null) {
            Capabilities capabilities = new Capabilities(this);
            populateRoleBasedCapabilities(capabilities);
            _capabilities = capabilities;
      }
      return _capabilities;
   }

   private void populateRoleBasedCapabilities(Capabilities capabilities) {
      // Role data is added only once logged on, because RoleManager works from this manager's
      // logon state.
      if (this.isLoggedOn()) {
         RoleManager roleMgr = new RoleManager(this);
         roleMgr.populateCapabilities(capabilities);
         if (DEBUG_SHOW_CAPABILITIES) {
            getLog(this).log(30000, "DEBUG: ", capabilities);
         }
      }
   }

   /**
    * Rebuilds the capabilities, keeping the product of the
    * previous capabilities (if any).
    */
   void resetCapabilities() {
      // save product code from existing capabilities (if any)
      Integer productCode = _capabilities == null ? null : new Integer(_capabilities.getProductCode());
      // Clearing the field forces getCapabilities to rebuild with the current logon and role data.
      _capabilities = null;
      getCapabilities();
      // The saved product code is put back on the new object before maybePromoteProductToWRS runs,
      // so a product set before the rebuild survives it.
      if (productCode != null) {
         _capabilities.setProduct(productCode);
         _capabilities.maybePromoteProductToWRS();
      }
   }

   public static Capabilities getCapabilities(HttpServletRequest request) {
      // A request that is not logged on gets the shared Capabilities.DEFAULT and never creates a
      // manager.
      Capabilities rval =
         isLoggedOn(request) ? getSessionScopeManager(toSession(request)).getCapabilities()
                                              : Capabilities.DEFAULT;
      return rval;
   }

   public void registerAsyncCancellableHelper(boolean                   isRegister,
                                              AsyncCancellableHelper helper) {
      // List changes happen under the fine-grain lock, the same lock logoff_drainAsyncTasks relies
      // on when it checks the list.
      synchronized(getLocks().getSSMFineGrainGetterLock()) {
         if (isRegister) {
            _asyncCancellableHelpers.add(helper);
         }
         else {
            _asyncCancellableHelpers.remove(helper);
         }
      }


      // wake up a logoff waiting for the async tasks to drain
      if (_loggingOff) {
         // The notify runs on a pool thread. A direct synchronized notify here would block this
         // caller for as long as logoff holds the logoff lock outside its wait; this way the
         // caller returns at once, and the notifier gets the lock when the drain loop releases it
         // in wait.
         final Object lock = getLocks().getLogoffLock();
         // Local class carrying the lock object to the pool thread.
         class Notifier implements Runnable {

            private Object _objToNotify;

            Notifier(Object objToNotify) {
               _objToNotify = objToNotify;
            }

            public void run() {
               synchronized(_objToNotify) {
                  _objToNotify.notifyAll();
               }
            }
         }
         ThreadPool.instance().executeAsynchronously(
                      new Notifier(lock));
      }

      // Logs registration with "--->" and unregistration with "<---".
      getLog(this).log(20000, isRegister ? "---> " : "<--- ", helper);
   }

   public CacheBase getRepositoryCache() {
      return _repositoryCache;
   }

   public void setRepositoryCache(CacheBase cache) {
      _repositoryCache = cache;
   }

   public ChannelCache getChannelCache() {
      // Created on first call, without locking.
      if (null == _channelCache) {
         _channelCache = new ChannelCache(this);
      }

      return _channelCache;
   }

   public Object getPersonalImageCache() {
      return _personalImageCache;
   }

   public void setPersonalImageCache(Object imageCache) {
      _personalImageCache = imageCache;
   }

   public Object getIQMetadataService() {
      return _IQMetadataService;
   }

   public void setIQMetadataService(Object service) {
      _IQMetadataService = service;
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

   public void setLastInfoMap(CitationUrl lastInfoMap) {
      _lastInfoMap = lastInfoMap;
   }

   public String getCachedPathToImages() {
      return _httpRequestImagesPath;
   }

   public void setCachedPathToImages(HttpServletRequest request) {
      // Only the first request sets the path; later calls keep it even when their request would
      // give a different directory.
      if (_httpRequestImagesPath == null) {
         _httpRequestImagesPath = ThemeUtils.getImageDir(request);
      }
   }

   public Object getMultiRepositoryMgr() {
      return _multiRepositoryMgr;
   }

   public void setMultiRepositoryMgr(Object mgr) {
      _multiRepositoryMgr = mgr;
   }

   public Object getReposRootsMgr() {
      return _reposRootsMgr;
   }

   public void setReposRootsMgr(Object mgr) {
      _reposRootsMgr = mgr;
   }


   public Object getWebServicesDownloadMgr() {
      return _webServicesDownloadMgr;
   }

   public void setWebServicesDownloadMgr(Object mgr) {
      _webServicesDownloadMgr = mgr;
   }


   public CitationLogonCredential getLogonCredential() {
      return _logonCredential;
   }

   /**
    * Private; only logon and logoff change the credential, and only a non-null credential is
    * logged.
    */
   private void setLogonCredential(CitationLogonCredential credential) {
      _logonCredential = credential;
      if (credential != null) {
         getLog(this).log(10000, "User logon completed [",
            credential, "]");
      }
   }

   public static boolean isLoggedOn(ServletRequest servletRequest) {
      // A null request checks the no-session singleton. A request with no session, or a session
      // without a manager, reports false without creating either.
      HttpServletRequest request = (HttpServletRequest)servletRequest;
      boolean rval = false;
      boolean notedInLog = false;
      if (request != null) {
         // do not create a session just to check the logon state
         HttpSession httpSession = request.getSession(false);
         if (httpSession != null) {
            SessionScopeManager mgr = (SessionScopeManager) httpSession.getAttribute(KEY_ME);
            if (mgr != null) {
               rval = mgr.isLoggedOn();
               // The instance isLoggedOn already logs when verbose checks are on, so the static
               // log line below is written only for the other cases.
               notedInLog = true;
            }
         }
      }
      else {
         rval = getSessionScopeManager((HttpSession) null).isLoggedOn();
      }
      if (LOG_ISLOGGEDON_CHECKS && !notedInLog) {
         getLogWOSession(sessionScopeManagerClass == null ? (sessionScopeManagerClass = classForName("com.ralnoro.apps.citation.model.user.SessionScopeManager")) : sessionScopeManagerClass)
            .log(20000, "static: isLoggedOn() -> ", rval ? Boolean.TRUE :
                 Boolean.FALSE);

      }
      return rval;
   }

   public boolean isLoggedOn() {
      // Logged on means only that a credential is present; the remote session is not contacted.
      boolean rval = getLogonCredential() != null;
      if (LOG_ISLOGGEDON_CHECKS) {
         getLog(this).log(20000, "isLoggedOn() -> ", Boolean.valueOf(rval));
      }
      return rval;
   }

   public boolean isLoggingOn() {
      return _isLoggingOn;
   }

   void setIsLoggingOn(boolean isLoggingOn) {
      _isLoggingOn = isLoggingOn;
   }

   public boolean isOnMultiManagerShortTimeoutList() {
      return _onMultiManagerShortTimeoutList;
   }

   void setOnMultiManagerShortTimeoutList(boolean onList) {
      _onMultiManagerShortTimeoutList = onList;
   }

   // Logs off the WRS components and unlocks, but does not destroy, the session context.
   public void disconnectFromSessionContext() {
      // Set before the lock is taken, so async helpers that unregister from now on wake the drain
      // wait.
      _loggingOff = true;
      Log log = getLogWOSession(this);
      synchronized(getLocks().getLogoffLock()) {

         try {
            // Same sequence as logoff, except the session context is only unlocked here, not
            // destroyed.
            logoff_wrsComponentsOnly();
            logoff_unlockWRSSessionLock(log, getSessionContext());
            // Cleared after the unlock, because getSessionContext returns null once the credential
            // is gone.
            setLogonCredential(null);
         }
         catch (RuntimeException e) {
            log.log(20000, "exception during logoff, ignoring", e);
         }
         finally {
            // Runs even when the steps above throw, so the manager is always removed from the
            // session and its fields cleared.
            logoff_unplugMeAndDestroyHttpSession(log);
            logoff_finalLogoffAndClearing();
         }
	    }
   }

   public void logoffInSeperateThread() {
      // Under the logoff lock, the manager moves onto a stub session at once. The real logoff runs
      // later on a pool thread after a 50 ms sleep and takes the same lock again, so it cannot
      // start before this method returns.
      synchronized(getLocks().getLogoffLock()) {
         _loggingOff = true;
         logoff_specialDeferredLogoffPrep();
         ThreadPool.instance().executeAsynchronously(new Runnable() {
               public void run() {
                  try {
                     Thread.sleep(50);
                  }
                  catch (InterruptedException e) {}
                  // An interrupted sleep is ignored and the logoff still runs.
                  logoff();
               }
            });
      }

   }

   public void logoff() {
      // Logged before any state changes, so the log line still shows the session as it was.
      logoff_maybeLogIt();
      _loggingOff = true;
      Log log = getLogWOSession(this);

      synchronized(getLocks().getLogoffLock()) {

         KeyUserActionLog.instance().logLogoff(this);
         // When deferral is accepted, the manager moves to a stub session, the teardown is skipped
         // on this call, and _loggingOff goes back to false.
         if (AsyncTaskManager.instance().
                initiateDeferredLogout(this)) {
            logoff_specialDeferredLogoffPrep();
            _loggingOff = false;
         }
         else {
            try {
               // Components are shut down first because they still use the session context. The
               // credential is cleared only after the context is destroyed, since
               // getSessionContext returns null once it is gone.
               logoff_wrsComponentsOnly();
               logoff_destorySessionContextInterface(log, getSessionContext());
               setLogonCredential(null);
            }
            catch (RuntimeException e) {
               log.log(20000, "exception during logoff, ignoring", e);
            }
            finally {
               // Runs whether or not teardown threw, so the HttpSession and the fields are always
               // released.
               logoff_unplugMeAndDestroyHttpSession(log);
               logoff_finalLogoffAndClearing();
            }
         }
      } // end synchronized logoff lock
   }

   /**
    * 2 * 60 * 1000 = 120000 ms, so the drain wait lasts at most two minutes.
    */
   private static final long MAX_DRAIN_MSEC = 2 * 60 * 1000;

   /**
    * Defaults to true; valueUnbound then logs off on a pool thread instead of the container's
    * thread.
    */
   private static final boolean THREADED_TIMEOUT_PROCESSING =
      PropertyHelper.getPropertyAsBool("wrs.sessionTimeoutInSeparateThread", true);

   // Waits (bounded) until all registered async helpers are gone
   private void logoff_drainAsyncTasks() {
      // The loop re-checks the list after every wake-up and recomputes the remaining time. For
      // example, with helpers still registered after 120000 ms, waitTime is 0 or less and the loop
      // ends anyway. An interrupt also ends it. The wait releases the logoff lock, which callers
      // here already hold, so notifiers can acquire it.
      final Object lock = getLocks().getLogoffLock();
      synchronized(lock) {
         long startTime = CommonUtils.now();
         long timeoutTime = startTime + MAX_DRAIN_MSEC;
         while (!_asyncCancellableHelpers.isEmpty()) {
            long waitTime = timeoutTime - CommonUtils.now();
            if (waitTime > 0) {
                  try {
                     lock.wait(waitTime);
                  }
                  catch (InterruptedException e) {
                    break;
                  }
            }
            else {
               break;
            }
         }
      }
   }

   private void logoff_maybeLogIt() {
      // Either debug property raises the logoff line from 20000 to 30000, and willLog is checked
      // first so the buffer is built only when the line will be written.
      int logoffLogLevel = (DEBUGLOG_LOGOFF_AS_WARN
                            || DEBUG_LOGOFF_SESSION_DETAIL_LEVEL > 0)
         ? 30000 : 20000;
      if (getLog(this).willLog(logoffLogLevel)) {
         StringBuffer buf = new StringBuffer(200);
         buf.append("^^^^^^ LOGOFF ^^^^^^ ").append(this);

         if (DEBUG_LOGOFF_SESSION_DETAIL_LEVEL > 0) {
            buf.append(Formatter.sessionContents(getHttpSession(),
               DEBUG_LOGOFF_SESSION_DETAIL_LEVEL));
         }
         getLog(this).log(logoffLogLevel, buf);
      }
   }

   // Moves this manager onto a stub session so that the real HttpSession can go away
   private void logoff_specialDeferredLogoffPrep() {
      Log log = getLog(this);
      // The stub check makes repeated calls do nothing once the manager already sits on a stub
      // session.
      if (!(_httpSession instanceof StubHttpSession)) {
         // The real session's attribute removal fires valueUnbound. Both callers have already set
         // _loggingOff, so that unbinding is not taken for a timeout.
         logoff_unplugMeAndDestroyHttpSession(log);
         _httpSession = new StubHttpSession();
         // The stub now holds the manager under the same key, so later code that looks it up by
         // KEY_ME still finds it.
         _httpSession.setAttribute(KEY_ME, this);
      }
   }

   private void logoff_wrsComponentsOnly() {

      CitationLogonCredential credential = getLogonCredential();
      // Without a credential nothing was set up, so all component shutdown and the logoff log line
      // are skipped.
      if (credential != null) {

         //
         // Cancel any other running transactions
         //
         try {
            // Returns how many transactions were cancelled; only a non-zero count leads to the 500
            // ms pause below.
            int numCancels = new CancellationManager(this).
               cancelAllOtherTransactionsAndKillQueries();

            // For a modest sleep if there was something to cancel.
            if (numCancels > 0) {
               try {
                  Thread.sleep(500);
               }
               catch (InterruptedException e) {

               }
            }

            //
            // Store the user history.
            //
            UserHistoryManager.getInstance().store(this);

            //
            // Notify any interested listeners that we are shutting down.
            //
            notifyShutdownListeners();

            //
            // Release the OLAP metadata interfaces and the report action managers.
            //
            getOLAPMetadataManager().releaseActiveMetadataInterfacesRecursively();
            // The action managers are closed and dropped so the getter would build fresh ones; the
            // OLAP manager above is created if it was never used.
            if (_reportActionManagers != null) {
              _reportActionManagers.close();
              _reportActionManagers  = null;
            }

            //
            // Wait until all active async tasks are done...
            //
            logoff_drainAsyncTasks();

            //
            // Shut down any query connectors.
            //
            getQueryConnectorManager().logoff();

            // The multi-repository manager is closed only if one was installed, and a repository
            // exception during close is ignored.
            if (_multiRepositoryMgr != null) {
              try {
                  MultiReposMgr.getMultiReposMgr(this).close();
               } catch (CitationRepositoryException e) {
               }
            }

         } finally {
            //
            // Unregister the session from query cancellation support.
            //
            try {
               // In the finally block, so the session is unregistered from query cancellation even
               // when a step above throws; any failure here is only logged.
               SessionContextInterface realSession = getSessionContext();
               if (realSession != null) {
                  CancelQuerySupport.unRegisterSession(realSession);

               }
            }
            catch (Exception e) {
               getLog(this).log(30000, e);
            }
         }


         // Reached only when the steps above finished without throwing.
         getRemoteSessionManager().logoutRemoteSession();

         if (getLog(this).willLog(20000)) {
            StringBuffer buf = new StringBuffer(300);
            // Whole seconds since logon; for example 3725 s is shown as "62 min, 5 sec" (3725/60 =
            // 62, 3725%60 = 5).
            long secsLoggedOn =
               (System.currentTimeMillis() - _logonTimeStamp) / 1000;
            buf.append("User Logoff [").append(this);

            // A zero timestamp means logon never completed, so no session length is printed.
            if (_logonTimeStamp != 0) {
               buf.append("], length of session [").append(secsLoggedOn / 60)
                  .append(" min, ")
                  .append(secsLoggedOn % 60).append(" sec");
            }
            buf.append("]\n^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
            getLog(this).log(20000, buf);
         }
      }
   }

   private void logoff_destorySessionContextInterface(Log log, SessionContextInterface sessionContext) {
      try {
         if (sessionContext != null) {
            log.log(20000, "destroying sessionContext now");
            // unlock our own lock first so the session can be destroyed
            logoff_unlockWRSSessionLock(log, sessionContext);
            sessionContext.destroy();
         }
      }
      catch (Exception e) {
         log.log(30000, "Exception destroying SessionContextInterface during logout, This probably means the session is still locked by the portal... ignoring: ", e);
      }
   }

   private void logoff_unlockWRSSessionLock(Log log, SessionContextInterface
                                             sessionContext) {
      try {
         // Runs only when a lock token is held. Clearing the token afterwards makes a second call
         // do nothing.
         if (sessionContext != null && _sessionContextLock != null) {
            sessionContext.unlock(_sessionContextLock);
            _sessionContextLock = null;
         }
      }
      catch (Exception e) {
         log.log(20000, "Exception unlocking SessionContextInterface during logout, This probably means the session is still locked by the portal... ignoring: ", e.toString());
      }
   }

   private void logoff_unplugMeAndDestroyHttpSession(Log log) {
      try {
         // During a timeout the container is already removing the binding or invalidating the
         // session, so neither the attribute removal nor invalidate runs here.
         if (!_timeoutInProgress) {
            removeSessionScopeManager(_httpSession);

            // A singleton has no session to invalidate; once this field is null, isSingleton
            // reports true.
            if (_httpSession != null) {
               log.log(20000, "invalidating HttpSession now");
               try {
                  // Invalidation unbinds the session's other attributes too; an
                  // IllegalStateException is logged and does not stop the clearing below.
                  _httpSession.invalidate();
               }
               catch (IllegalStateException e) {
                  // the session may already have been invalidated
                  log.log(20000, "exception while destroying http session", e);
               }
               _httpSession = null;
            }
         }
      }
      catch (RuntimeException e) {
         // ignored
      }
   }

   private void logoff_finalLogoffAndClearing() {
      // Removal from MultiSessionManager, cache clearing and field nulling happen after the
      // session has been unplugged.
      MultiSessionManager.instance().removeSession(this);
      logoffClearAllCaches();
      // replace the session log helper by one without a session
      if (_logHelper != null) {
         LogHelper lh = _logHelper;
         // The session-less helper is installed before the old one is destroyed, so getLog keeps
         // working during and after destroy.
         _logHelper = new LogHelper((SessionContextInterface)null);
         try {
            lh.destroy();
         }
         catch (RuntimeException e) {
            // ignored
         }
      }
      // Does nothing when the logoff-release property is false.
      nullAllValues();
   }

   private void logoffClearAllCaches() {
      try {
         if (_repositoryCache != null) {
            _repositoryCache.clear();
         }
      }
      catch (RuntimeException e) {
         // ignored
      }
   }

   public void valueBound(HttpSessionBindingEvent eventIgnored) {
      // Called by the container when this manager is stored in a session, which
      // getSessionScopeManager does right after construction.
      MultiSessionManager.instance().addInactiveSession(this);

   }

   // Unbinding that is not part of a logoff is treated as a session timeout
   public void valueUnbound(HttpSessionBindingEvent event) {
      // Removal from MultiSessionManager happens on every unbinding; the timeout logoff starts
      // only when no logoff or earlier timeout is running.
      MultiSessionManager.instance().removeSession(this);
      if (!_loggingOff && !_timeoutInProgress) {
         _timeoutInProgress = true;
         if (getLog(this).willLog(30000)) {
            try {
               int logLevel = 30000;
               StringBuffer buf = new StringBuffer(200);
               buf.append("**\n** SESSION TIMEOUT ** ");
               // A session that never logged on is logged at 10000 instead of 30000, because its
               // timeout needs no attention.
               if (getLogonCredential() == null) {
                  buf.append(
                     "[No user - session not 'logged on', this is OK]");
                  logLevel = 10000;
               }
               else {
                  buf.append("userName (").append(getLogonCredential()
                     .getName()).append(")");
               }
               buf.append(
                  " HttpSession has timed out. Initiating logoff\n**");
               getLog(this).log(logLevel, buf);
            }

            catch (RuntimeException e) {
               // ignored
            }

         } // end if level >= Warn
         // With the default property value, the logoff runs on a pool thread via
         // logoffInSeperateThread and this container callback returns quickly.
         if (THREADED_TIMEOUT_PROCESSING) {
            logoffInSeperateThread();
         }
         else {
            logoff();
         }

      } // end if not logging off already
   } // end valueUnbound(HttpSessionBindingEvent)

   public String removeManagerForPortalAccessTest() {
      Log log = getLog(this);
      String sessionId;
      try {
         // Read before disconnecting, because afterwards getSessionContext returns null. When not
         // logged on, the null context makes this throw, and the fallback text is returned
         // instead.
         sessionId = getSessionContext().getEntityKey();
      }
      catch (Exception e) {
         log.log(30000, "**** FAILED to obtain session key ****", e);
         sessionId = "Failed to get Session Key";
      }

      // Disconnect without destroying the session context
      disconnectFromSessionContext();

      log.log(20000, "**\n**\n** PORTAL TRANSFER TEST IN PROGRESS.\n",
               "** removing my 'current' SessionScopeManager, w/o logout\n",
                  "** Returning id [" , sessionId , "]\n**");

      return sessionId;
   }



   private static void removeSessionScopeManager(HttpSession httpSession) {
      getLogWOSession(sessionScopeManagerClass == null ? (sessionScopeManagerClass = classForName("com.ralnoro.apps.citation.model.user.SessionScopeManager")) : sessionScopeManagerClass).log(20000, "removeSessionScopeManager(", httpSession, ")");

      // A null session means the singleton, so the static field is cleared and the next no-session
      // lookup builds a new manager.
      if (httpSession == null) {
         _singleton = null;
      }
      else {
         Object me = httpSession.getAttribute(KEY_ME);
         if (me == null) {
            getLogWOSession(sessionScopeManagerClass == null ? (sessionScopeManagerClass = classForName("com.ralnoro.apps.citation.model.user.SessionScopeManager")) : sessionScopeManagerClass).log(30000, "removeSessionScopeManager() DID NOT FIND SessionScopeManager in HttpSession attributes... Perhaps I am being removed twice?");
         }
         // Removing the attribute makes the container call valueUnbound on the manager; the
         // re-read after it only logs a manager that is still present.
         httpSession.removeAttribute(KEY_ME);
         Object him = httpSession.getAttribute(KEY_ME);
         if (him != null) {
            getLogWOSession(sessionScopeManagerClass == null
                               ? (sessionScopeManagerClass = classForName("com.ralnoro.apps.citation.model.user.SessionScopeManager"))
                               : sessionScopeManagerClass)
               .log(20000, "REMOVE from HttpSession UNSUCCESSFUL, Orig (", me, ") remaining (", him, ")");
         }

      }
   }


   public static void removeSessionScopeManager(HttpServletRequest request) {
      removeSessionScopeManager(toSession(request));
   }

   public SessionContextInterface getSessionContext() {
      // Null whenever no credential is set, so callers during or after logoff must handle null.
      return isLoggedOn() ? getLogonCredential().getSessionContext() : null;
   }

   public RemoteSessionManager getRemoteSessionManager() {
      if (_remoteSessionManager == null) {
         _remoteSessionManager = new RemoteSessionManager(this);
      }
      return _remoteSessionManager;
   }

   private void setLogHelper(LogHelper logHelper) {
      _logHelper = logHelper;
      if (_logHelper != null) {
         getLog(this).log(10000, "setLogHelper() completes");
      }
   }

   LogHelper getLogHelper() {
      return _logHelper;
   }

   void noteLogonHasCompleted( CitationLogonCredential logonCredential,
                               LogHelper logHelper,
                               Boolean isPublicUser) {
      // The order matters: the timestamp and active registration come first, and the log helper
      // comes before the credential so the "logon completed" line goes through the new helper. The
      // public flag is set before resetCapabilities, which then builds role-based capabilities now
      // that isLoggedOn is true.
      _logonTimeStamp = System.currentTimeMillis();
      MultiSessionManager.instance().sessionIsActive(this);
      setLogHelper(logHelper);
      setLogonCredential(logonCredential);
      setPublicUser(isPublicUser);
      resetCapabilities();
      try {
         // The context is locked only once per logon; a failure is logged at 40000 with localized
         // text, and logon continues.
         if (_sessionContextLock == null) {
            _sessionContextLock = getSessionContext().lock(APP_NAME_FOR_SESSION_CONTEXT);
         }
      }
      catch (Exception e) {
         getLogWOSession(this).log(40000, getL10N()
                                        .getString("wrs.util.sessionImpossibleErrorAfterLogon.txt"),
                                        e);
      }
      // grant all capabilities when the credential needs special admin rights
      if(logonCredential.needsSpecialWRSAdminRights()) {
         getCapabilities().addCapabilities(-1L);
      }

      // Make sure the repository folders exist (in a worker thread) and load the user history
      if (!logonCredential.isSuppressAutoReposFolderCheck()) {
          // Directory checks run on a pool thread, while the history load runs on this thread
          // before logon processing returns.
          PathHelper helper = getPathHelper();
          ThreadPool.instance().executeAsynchronously(new PostLogonWarmup(this, helper));
          UserHistoryManager.getInstance().load(this);
      }
   }

   /**
    * Pool task started after logon: it makes sure the repository directories exist, then asks the
    * path helper for the user's product directory and discards the result.
    */
   private static class PostLogonWarmup implements Runnable {
       private SessionScopeManager _ssm;
       private PathHelper _helper;

       PostLogonWarmup(SessionScopeManager ssm, PathHelper helper) {
           _ssm = ssm;
           _helper = helper;
       }

       public void run() {
           try {
               AdapterFactory.getRepository(_ssm)
                      .ensureRequiredDirsExist();
            } 
           catch (CitationRepositoryException ex) {
              // A repository failure is logged and the path-helper call below still runs.
              _ssm.getLog(this).log(40000, "USER Cannot access Report Repository", ex);
           }
           // kick pathHelper in the tires.
           _helper.getUsersWRSProductDir();
       }
   }



   public UserContextInterface getUserContext() {
      return isLoggedOn() ? getLogonCredential().getUserContext() : null;
   }

   private void setPublicUser(Boolean isPublic) {
      // A null argument is allowed: isPublicUser below then works the flag out from the user
      // context and calls this method again with a non-null value.
      _isPublicUser = isPublic;
      // Existing capabilities are recalculated because they depend on the public flag.
      if (_capabilities != null) {
         _capabilities.recalculate();
      }
      if (isPublicUser()) {
         CitationLogonCredential cred = getLogonCredential();
         if (cred != null) {
            // For a public user the full name is set to the plain logon name.
            cred.setFullUserName(cred.getName());
         }
      }
   }

   // A user without a person in the user context is a public user
   public boolean isPublicUser() {
      // Worked out once and cached: a user context with a person means not public, no context or
      // no person means public, and any exception counts as not public.
      if (_isPublicUser == null) {
         Boolean isPublicUser;
         try {
            UserContextInterface userContext = getUserContext();
            if (userContext != null && userContext.getPerson() != null) {
               isPublicUser = Boolean.FALSE;
            }
            else {
               isPublicUser = Boolean.TRUE;
            }
         }
         catch (Exception e) {
            isPublicUser = Boolean.FALSE;
         }
         setPublicUser(isPublicUser);
      }
      return _isPublicUser.booleanValue();
   }

   public boolean isFromRemoteApplication() {
      CitationLogonCredential cred = getLogonCredential();
      boolean rval;
      if (cred != null) {
         rval = getLogonCredential().isFromRemote();
      }
      else {
         // Without a credential the session counts as remote.
         rval = true;
      }
      return rval;
   }

   public Log getLog(Object loggingContext) {
      // Delegates to the log helper, which is set from the constructor on and replaced by a
      // session-less helper at logoff.
      return _logHelper.getLog(loggingContext);
   }

   public Log getJspLog(Object loggingContext) {
      return _logHelper.getJspLog(loggingContext);
   }

   public static Log getLog(ServletRequest request, Object loggingContext) {
      // Only a logged-on request uses its session's helper; otherwise the session-less log is used
      // and no manager is created.
      if (isLoggedOn(request)) {
         return getSessionScopeManager(request).getLog(loggingContext);
      }
      return getLogWOSession(loggingContext);
   }

   public static Log getLogWOSession(Object logContext) {
      return LogHelper.getLogWOSession(logContext);
   }

   public static Log getJspLogWOSession(Object logContext) {
      return LogHelper.getJspLogWOSession(logContext);
   }


   public L10N getL10N() {
      // Looks up the L10N for getLocale, so before logon it follows the JVM default.
      return L10N.getL10N(getLocale());
   }

   private void debugEnsureLoggedOn() {
      // Checked outside the monitor; the logon itself runs synchronized on this manager.
      if (isLoggedOn()) {
         return;
      }
      synchronized(this) {
         try {
            (new CitationLogonManager(_httpSession))
               .logonUser(CitationLogonCredential.getDevelCredential());
         }
         catch (CitationLogonException e) {
            // A logon failure becomes an IllegalStateException carrying the original exception as
            // its cause.
            IllegalStateException ise = new
               IllegalStateException(
                  new StringBuffer().append(
                     "Debug failure -- login failed (").append(e).append(")")
                  .toString());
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
      // Built once from the logon timestamp; stays null until logon has set one.
      if (_logonTimeOrNull == null && getLogonTimeStamp() > 0) {
         _logonTimeOrNull = new Date(getLogonTimeStamp());
      }
      return _logonTimeOrNull;
   }

   public void setWebApplicationPath(String webApplicationPath) {
      _webApplicationPath = webApplicationPath;
   }

   public String getWebApplicationPath() {
      return _webApplicationPath;
   }

   public long getLastHttpRequestTime() {
      // 0 when there is no HttpSession, as for the singleton or after logoff.
      return _httpSession != null ? _httpSession.getLastAccessedTime() : 0;
   }

   public int getIdleSec() {
      // -1 means unknown, when there is no session. Otherwise, for example, a last access 90500 ms
      // ago gives 90, since the division truncates.
      int rval = -1;
      long lastReq = getLastHttpRequestTime();
      if (lastReq != 0) {
         long now = System.currentTimeMillis();
         rval = (int) ((now - lastReq) / 1000);
      }
      return rval;
   }

   public int getSessionNum() {
      return _sessionNum;
   }


   public String getEffectiveName() {
      String rval = null;
      CitationLogonCredential credential = getLogonCredential();
      if (credential != null) {
         rval = credential.getEffectiveName();
      }
      if (rval == null) {
         // Returned when there is no credential or it has no effective name, so the result is
         // never null.
         rval = "unknown";
      }
      return rval;
   }

   // keeps track of which page you're on
   public void setCurrentPage(int page) {
      if (page == VIEW_EDIT_PAGE || page == MANAGE_PAGE) {
         _currentPage = page;
      }
   }

   public int getCurrentPage() {
      return _currentPage;
   }

   /**
    * Synchronized on the manager itself rather than the fine-grain lock, so only one handler is
    * ever created.
    */
   public synchronized WRSChallengeCallbackHandler getChallengeHandler() {
      if (_challengeHandler == null) {
         _challengeHandler = new WRSChallengeCallbackHandler(this);
      }
      return _challengeHandler;
   }


   /**
    * Created on first registration as a synchronized set; duplicates collapse, so a listener
    * registered twice is notified once.
    */
   private Set _logoffListeners;

   public void registerForShutdown(LogoffListenerInterface listener) {
      synchronized(getLocks().getSSMFineGrainGetterLock()) {
         if (_logoffListeners == null) {
            _logoffListeners = Collections.synchronizedSet(new HashSet(4));
         }
      }
      // Added outside the fine-grain lock; the synchronized set handles concurrent adds on its
      // own.
      _logoffListeners.add(listener);
   }

   public void deregisterForShutdown(LogoffListenerInterface listener) {
      if (_logoffListeners != null) {
         _logoffListeners.remove(listener);
      }
   }

   private void notifyShutdownListeners() {

      if (_logoffListeners != null) {
         List listeners;
         // The copy and clear happen under the set's own monitor, so listeners run without that
         // lock held and each registration is notified at most once. A listener's RuntimeException
         // is logged and the rest still run.
         synchronized(_logoffListeners) {
            listeners = new ArrayList(_logoffListeners);
            _logoffListeners.clear();
         }
         Iterator iter = listeners.iterator();
         while (iter.hasNext()) {
            try {
               ((LogoffListenerInterface)iter.next()).logoffInProcess(this);
            }
            catch (RuntimeException e) {
               getLog(this).log(20000, "IGNORING RUNTIME EXCEPTION", e);
            }
         }
      }
   }

   void doEmergencyMemoryReclamation(int urgencyCode) {
      if (_logoffListeners != null) {
         // Works on a snapshot, so listeners may register or deregister while reclamation runs
         // under the reclaim lock.
         List currentListeners = new ArrayList(_logoffListeners);
         synchronized (getLocks().getSSMReclaimMemLock()) {
            Iterator iter = currentListeners.iterator();
            while (iter.hasNext()) {
                ((LogoffListenerInterface)iter.next()).reclaimMemory(this, urgencyCode);
            }
         }
      }
   }

   public void doUserRequestedRefresh() {
      // Runs memory reclamation with urgency code 3, then validates all report history.
      doEmergencyMemoryReclamation(3);
      getReportHistory().validateAllHistory();
   }


   public String toString() {
      StringBuffer rval = new StringBuffer(150);
      rval.append("SessionScopeManager (# ").append(
         getSessionNum()).append(")");
      if (isLoggedOn()) {
         rval.append(" for (").append(getLogonCredential());
         if (_logonTimeStamp > 0) {
            rval.append("), Logon (")
               .append(getLogonDateOrNull());
            // Example: 125 seconds logged on gives minutes = 2 and sec = 125 - 120 = 5, printed as
            // "2:05".
            int loggedOnSec = (int)
               ((System.currentTimeMillis() - _logonTimeStamp) / 1000);
            int minutes = loggedOnSec / 60;
            int sec = loggedOnSec - (60 * minutes);
            rval.append(" [").append(minutes).append(':')
               // sorry, this is kludgey.
               .append(sec < 10 ? "0" + sec : "" + sec).append("]");
            // The product description is added only for capabilities that are not the WRS product;
            // this call may build capabilities if none are cached.
            if (!getCapabilities().isWRSProduct()) {
               rval.append(" (").append(getCapabilities().getProductDescription()).append(")");
            }
            rval.append(").");
         }
      }
      else {
         // Not logged on: shows the creation time instead, and notes a logon in progress.
         rval.append(", created (").append(new Date(getCreateTimeStamp()));
         if (isLoggingOn()) {
            rval.append(" - currently logging on");
         }
      }
      rval.append(")");
      return rval.toString();
   }

   public boolean equals(Object obj) {
      return this == obj;
   }

   public int hashCode() {
      return System.identityHashCode(this);
   }

   // log support
   protected int numMyClassCreated() {
      return _numSessionScopeManagersCreated;
   }

   protected String myClassDescription() {
      return CLASS_DESCRIPTION;
   }

   protected String myScopeDescription() {
      // Calls toString on the HttpSession, so it relies on isSingleton being checked first.
      return(isSingleton() ? "Singleton" : _httpSession.toString());
   }

   protected boolean isSingleton() {
      return _httpSession == null;
   }

   /**
    * Remembers the scheme of the request, for forming URIs.
    * @param request
    */

   public void setRequestScheme(HttpServletRequest request) {
      // Records the scheme of the request passed in; getRequestScheme returns "http" until this
      // has been called.
      _requestScheme = request.getScheme();
   }

   public String getRequestScheme() {
      if (null == _requestScheme) {
         return "http";
      }
      return _requestScheme;
   }

   public Object getRendererStateForCleanup() {
      return _rendererStateForCleanup;
   }

   public void setRendererStateForCleanup(Object rendererStateForCleanup) {
      _rendererStateForCleanup = rendererStateForCleanup;
   }

   public Object getMultiRequestPageTracker() {
      return _multiRequestPageTracker;
   }

   public void setMultiRequestPageTracker(Object tracker) {
      _multiRequestPageTracker = tracker;
   }

   public Object getAdapterFactoryHelper() {
      return _adapterFactoryHelper;
   }

   public void setAdapterFactoryHelper(Object helper) {
      _adapterFactoryHelper = helper;
   }

   public Object getServer() {
      return this._server;
   }

   public void setServer(Object server) {
      this._server = server;
   }

   public Object getRepository() {
      return _repository;
   }

   public void setRepository(Object repository) {
      this._repository = repository;
   }

   public Object getCommentManager() {
      return _commentManager;
   }

   public void setCommentManager(Object cm) {
      _commentManager = cm;
   }


   /**
    * Cache for the Class object used by the static logging calls; filled on first use by
    * classForName.
    */
   private static Class sessionScopeManagerClass;

   public Object getThemeHolder() {
       return _themeHolder;
   }

   public void setThemeHolder ( Object themeHolder ) {
       _themeHolder = themeHolder;
   }

   public Object getThemeManager() {
       return _themeManager;
   }

   public void setThemeManager ( Object themeManager ) {
       _themeManager = themeManager;
   }

   public Object getUserBrowserHelper() {
       return _userBrowserHelper;
   }

   public void setUserBrowserHelper ( Object userBrowserHelper ) {
       _userBrowserHelper = userBrowserHelper;
   }

   void nullAllValues() {
      // Returns at once when the logoff-release property is false, leaving every field in place.
      if (!LOGOFF_SETS_NULLS) {
         return;
      }
      // Every field, including the session, helpers, locks and listener set, is dropped so the
      // objects can be collected; the base class then clears its own values.
      _httpSession = null;
      _logHelper = null;
      _sessionContextLock = null;
      _userHelper = null;
      _logonCredential = null;
      _pathHelper = null;
      _locale = null;
      _timeZone = null;
      _logonTimeOrNull = null;
      _editPageCollapseData = null;
      _reportManagerPaneCollapse = null;
      _repositoryCache = null;
      _channelCache = null;
      _personalImageCache = null;
      _geomapInfoCache = null;
      _httpRequestImagesPath = null;
      _IQMetadataService = null;
      _lastInfoMap = null;
      _locks = null;
      _rendererOutputHint = null;
      _workRequest = null;
      _workRegistration = null;
      _capabilities = null;
      _openReportManager = null;
      _defaultReportStyleInfo = null;
      _esriMapConfig = null;
      _reportHistory = null;
      _userHistory = null;
      _userPreferences = null;
      _idPendingForCookie = null;
      _webServicesAssocFileInfo = null;
      _webServicesAssocData = null;
      _progressTransactions = null;
      _infoMapManager = null;
      _isPublicUser = null;
      _logoffListeners = null;
      _queryConnectorManager = null;
      _batchCreationThrottle = null;
      _templateManager = null;
      _scheduleManager = null;
      _asyncCancellableHelpers = null;
      _iqUsageTracker = null;
      _multiRepositoryMgr = null;
      _reposRootsMgr = null;
      _webServicesDownloadMgr = null;
      _rendererStateForCleanup = null;
      _multiRequestPageTracker = null;
      _requestScheme = null;
      _transactionRecoveryOverridePath = null;
      _adapterFactoryHelper = null;
      _server = null;
      _repository = null;
      _commentManager = null;
      _webApplicationPath = null;
      _remoteSessionManager = null;
      _challengeHandler = null;
      _olapMetadataManager = null;
      _themeHolder = null;
      _themeManager = null;
      _reportActionManagers = null;
      _userBrowserHelper = null;
      super.nullAllValues();
   }

   // One piece of the core, the private constructor...
   private SessionScopeManager(HttpSession httpSession) {
      // Records creation time and session, which is null for the singleton, before numbering.
      super();
      _createTimeStamp = System.currentTimeMillis();
      _httpSession = httpSession;
      // Both counters change under one lock, so concurrent constructions never share a number.
      synchronized(_nextSessionNumLock) {
         ++_numSessionScopeManagersCreated;
         _sessionNum = _nextSessionNum++;
      }
      // A session-less log helper is installed at once, so getLog works before logon;
      // noteLogonHasCompleted replaces it.
      setLogHelper(new LogHelper((SessionContextInterface)null));
      getLogWOSession(this)
         .log(10000, "CONSTRUCTING SessionScopeManager for (", httpSession, ")");
   }
    

   static Class classForName(String className) {
       // Turns the checked ClassNotFoundException into a NoClassDefFoundError with the cause
       // attached, so the static callers need no throws clause.
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           NoClassDefFoundError error = new NoClassDefFoundError();
           error.initCause(e);
           throw error;
       }
   }

}
// end of class
