/*
 * Runs scheduled report jobs inside the application process for an in-process scheduler engine,
 * and keeps each user's run history as a repository file. instance() builds one provider lazily
 * from the metadata-write admin session. It starts the IPScheduler with this object as both
 * execution provider and initialization callback. executeJob passes each job to a
 * ScheduledExecution runnable on the shared thread pool. That runnable parses the job's command
 * line, finds the target user, logs that user on through the trusted domain, and produces a batch
 * or burst report under that user's repository lock. History reads and writes share one lock, and
 * shutdown registration lets the provider stop the scheduler's own thread pool.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.controller.action.LogonAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.SecurityHelper;
import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.SchedulingCredential;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ApplicationThreadLocalContext;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.servlet.StubHttpServletRequest;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.report.services.WRSCommandOptions;
import com.ralnoro.report.services.WRSCommandOptionsParser;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.servers.ip.IPScheduler;
import com.ralnoro.scheduler.api.servers.ip.SchedulerInitializationCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory;
import com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase;
import com.ralnoro.scheduler.api.servers.ip.engine.Job;
import com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow;
import com.ralnoro.scheduler.api.servers.ip.engine.UserInfo;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jgroups.ChannelException;

/**
 * Execution Provider, implemented for In Process Scheduling
 * 
 */
public class WRSExecutionProvider extends InProcessExecutionProviderBase
    implements
      SchedulerInitializationCallback,
      ShutdownClientInterface {

  /**
   * Reports only the configuration switch; instance() refuses to build a provider when this is
   * false.
   */
  public static boolean isInProcessSchedulingEnabled() {
    return LowLevelScheduleServices.useInProcessScheduler();
  }

  /**
   * Synchronized on the class, so concurrent first callers build at most one provider, and a
   * cached instance is returned with no further work. A failure is logged with its stack trace and
   * rethrown, leaving _instance null so a later call tries again.
   */
  public synchronized static WRSExecutionProvider instance() throws Exception {
    if (_instance != null) {
      return _instance;
    }
    try {
      if (!isInProcessSchedulingEnabled()) {
        throw new IllegalStateException("** IN PROCESS SCHEDULING IS NOT ALLOWED **");
      }
      SessionScopeManager admin = getAdminSession();
      WRSExecutionProvider exec = new WRSExecutionProvider();
      LowLevelScheduleServices lowlevel = new LowLevelScheduleServices(admin);
      ServerComponent serverComp = lowlevel.getSchedulerComponent();
      exec._ipScheduler = new IPScheduler();
      // The provider is passed twice: once as the execution provider and once as the
      // initialization callback, which supplies credentials and receives the completion notice.
      exec._ipScheduler.initializeScheduler(serverComp, exec, exec.getClientLog(), exec);
      // Only the clustered summary carries whether this node is master; either text becomes what
      // toString returns.
      if (exec.isClusteringServer()) {
        boolean isMaster = exec.isMaster();
        exec._initStatus = admin.getL10N().processFormat(
            "wrs.wrsexecutionprovider.initSummaryClustered.fmt.txt", new Object[]{serverComp.getName(),
                TRUSTED_AUTHENTICATION_DOMAIN, isMaster});
      }
      else {
        exec._initStatus = admin.getL10N().processFormat("wrs.wrsexecutionprovider.initSummary.fmt.txt",
            new Object[]{serverComp.getName(), TRUSTED_AUTHENTICATION_DOMAIN});
      }
      // Assigned only after scheduler initialization succeeds, so an exception never leaves a
      // half-built provider cached.
      _instance = exec;
    }
    catch (Exception e) {
      String trace = CitationException.generateStackTrace(e).toString();
      // A null session selects sessionless localization, because getting the admin session may be
      // what failed.
      String msg = L10N.getL10N((SessionScopeManager) null).processFormat(
          "wrs.wrsexecutionprovider.errorStartingInProcessScheduling.fmt.txt", new Object[]{trace});
      SessionScopeManager.getLogWOSession(WRSExecutionProvider.class).log(Log.ERROR, msg, e);
      throw e;
    }
    return _instance;
  }

  /**
   * Private, so instances come only from instance(). When cluster support is present, it gets a
   * back-reference to this provider.
   */
  private WRSExecutionProvider() throws ChannelException {
    super(new WRSScheduleClientLogger(getLogToSupplyToLowLevel()), WRSClusterSupport.determineClusterSupport());
    if (mClusterSupport != null) {
      ((WRSClusterSupport) mClusterSupport).setExecutionProvider(this);
    }
    // Cached log for code that runs with no user session at hand, including the job runnables once
    // the target user is gone.
    _sessionlessLog = SessionScopeManager.getLogWOSession(WRSExecutionProvider.class);
    // register for de-bind/ unbind
    ShutdownClientRegistry.instance().registerClient(this);
  }

  /**
   * this is invoked when we "become" the master (clustered environment)
   */
  void clusterMasterChangeRedeployFlows() {
    // Redeploys every flow using the admin session's scheduler component; any failure is logged
    // and swallowed rather than passed to the caller.
    try {
      SessionScopeManager admin = getAdminSession();
      LowLevelScheduleServices lowlevel = new LowLevelScheduleServices(admin);
      ServerComponent serverComp = lowlevel.getSchedulerComponent();
      _ipScheduler.redeployAllFlows(serverComp, this);
    }
    catch (Exception e) {
      SessionScopeManager.getLogWOSession(this).log(Log.ERROR, e);
    }
  }

  /**
   * The separate ".LowLevel" logger name keeps the scheduler engine's messages apart from this
   * class's own log.
   */
  private static Log getLogToSupplyToLowLevel() {
    return SessionScopeManager.getLogWOSession(WRSExecutionProvider.class.getName() + ".LowLevel");
  }

  @Override
  public String toString() {
    // _initStatus stays null until instance() finishes, so a provider that failed to start shows
    // the error text.
    return (_initStatus != null) ? _initStatus : "WRSExecutionProvider - ERROR status";
  }

  // ---- ExecutionProvider interface implementation ------------------------
  public boolean executeJob(Job job, ExecutionCallback cb, UserInfo user) {
    // Returns true at once; the job runs later on a pool thread, and its outcome reaches the
    // engine through the callback, not through this return value.
    Runnable jobTodo = new ScheduledExecution(job, cb);
    ThreadPool.instance().executeAsynchronously(jobTodo);
    return true;
  }

  /**
   * Reuses options the caller has already parsed; when options is null, they are parsed from the
   * job's command line. The lookup by report ID runs under the admin session's repository lock.
   * Any failure, including a parse failure, is rewrapped as an OPERATION_FAILED repository
   * exception.
   */
  private String findTargetUserName(SessionScopeManager admin, Job job, WRSCommandOptions options)
      throws CitationRepositoryException {
    try {
      LowLevelScheduleServices lowLevel = new LowLevelScheduleServices(admin);
      MdObjectStore jomaStore = lowLevel.getJomaStore();
      String reposId = lowLevel.getReposId();
      if (options == null) {
        options = extractCommandOptions(job);
      }
      synchronized (getRepositoryLock(admin)) {
        return WRSBatchJob.findTargetUserName(jomaStore, reposId, options.getJfjobFQID_reportID());
      }
    }
    catch (Exception e) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected Metadata Failure");
    }
  }

  private String calcEffectiveName(String role) {
    return CitationLogonCredential.calcEffectiveName(role);
  }

  public void killJob(String flowID) {
  }

  // ---- InProcessExecutionProviderBase implementation -----------------------
  protected void deleteFlowHistoryStore(TopLevelFlow flow) {
    // Passing false keeps getHistoryFile from creating an empty file only to delete it; a missing
    // file means nothing to do.
    final boolean doNotCreate = false;
    CitationFileInterface cfi = null;
    try {
      cfi = getHistoryFile(flow, doNotCreate);
      if (cfi != null) {
        cfi.delete();
      }
    }
    catch (Exception e) {
      // A delete failure is only logged as a warning; cfi may still be null here, which prints as
      // "null".
      String msg = getL10N().processFormat("wrs.wrsexecutionprovider.errorDeletingFile.fmt.txt",
          new Object[]{String.valueOf(cfi), e});
      _sessionlessLog.log(Log.WARN, msg);
    }
  }

  @Override
  public void addFlowHistoryItem(TopLevelFlow flow, FlowHistory history) {
    // All history appends, reads and removals synchronize on the one __historyLock, so concurrent
    // job threads cannot interleave on the shared per-user files.
    synchronized (get_historyLock()) {
      super.addFlowHistoryItem(flow, history);
    }
  }

  @Override
  public List getFlowHistory(Map params, UserInfo user) {
    synchronized (get_historyLock()) {
      return super.getFlowHistory(params, user);
    }
  }

  @Override
  protected void removeFlowHistoryRecords(TopLevelFlow flow) {
    synchronized (get_historyLock()) {
      super.removeFlowHistoryRecords(flow);
    }
  }

  private Object get_historyLock() {
    return __historyLock;
  }

  /**
   * Returns null when no history file exists yet or when opening it fails; such failures are
   * logged only at INFO.
   */
  protected Reader getFlowHistoryReader(TopLevelFlow flow) {
    final boolean doNotCreateIfNecessary = false;
    Reader fhr = null;
    try {
      CitationFileInterface cfi = getHistoryFile(flow, doNotCreateIfNecessary);
      if (cfi != null) {
        fhr = new InputStreamReader(cfi.getInputStream(), UTF8);
      }
    }
    catch (Exception e) {
      if (_sessionlessLog.willLog(Log.INFO)) {

        String msg = getL10N().processFormat("wrs.general.ignoringUnexpectedException.fmt.txt",
            new Object[]{e});
        _sessionlessLog.log(Log.INFO, msg);
      }
    }
    return fhr;
  }

  /**
   * Creates the file when it is missing. On any failure it returns null after a WARN, so the
   * caller gets no writer instead of an exception.
   */
  protected Writer getFlowHistoryWriter(TopLevelFlow flow) {
    final boolean create = true;
    Writer fhw = null;
    try {
      CitationFileInterface cfi = getHistoryFile(flow, create);
      fhw = new OutputStreamWriter(cfi.getOutputStream(), UTF8);
    }
    catch (Exception e) {
      if (_sessionlessLog.willLog(Log.WARN)) {
        String msg = getL10N().processFormat("wrs.general.ignoringUnexpectedException.fmt.txt",
            new Object[]{e});
        _sessionlessLog.log(Log.WARN, msg);
      }
    }
    return fhw;
  }

  /**
   * One charset for both the readers and the writers, so history text round-trips unchanged.
   */
  private static final String UTF8 = "UTF-8";

  /**
   * History is keyed by user, not by flow. The flow's job gives the report ID, the report ID gives
   * the target user, and that user's effective name names the file. All flows whose reports target
   * the same user therefore share one history file.
   */
  private CitationFileInterface getHistoryFile(TopLevelFlow flow, boolean create)
      throws CitationLogonException, CitationRepositoryException {
    SessionScopeManager manager = getAdminSession();
    WRSCommandOptions options = extractCommandOptions(flow);
    CitationUrl url = calcHistoryFileUrl(calcEffectiveName(findTargetUserName(manager, toJob(flow), options)));
    return getFile(manager, url, create);
  }

  /**
   * The cap comes from ScheduleManager and is read once, when the class loads.
   */
  protected int getMaxHistoriesPerFlow() {
    return MAX_HISTORIES_PER_FLOW;
  }

  // creates the file in its parent folder when it is missing and create is set
  private CitationFileInterface getFile(SessionScopeManager manager, CitationUrl url, boolean create)
      throws CitationRepositoryException {
    CitationFileInterface cfi = null;
    CitationRepositoryInterface citRepository = AdapterFactory.getRepository(manager);
    try {
      // A failed lookup is treated as a missing file; when create is false, the exception is
      // swallowed and null is returned.
      cfi = citRepository.getFile(url);
    }
    catch (CitationRepositoryException cre) {
      if (create) {
        // The parent directory is requested with the same create flag before the file is made
        // under its file name.
        CitationDirectoryInterface parentDirectory = citRepository.getDirectory(url.getParent(), create);
        cfi = parentDirectory.createFile(url.getFileName());
      }
    }
    return cfi;
  }

  /**
   * Synchronized and memoized. The first call makes sure the folder exists and creates it when the
   * lookup throws. Later calls return the cached URL without touching the repository.
   */
  private synchronized CitationUrl calcHistoryFolder() throws CitationLogonException, CitationRepositoryException {
    if (__histFolderUrl == null) {
      SessionScopeManager manager = getAdminSession();
      CitationUrl schedulingFolder = manager.getPathHelper().getWRSSchedulingDir();
      CitationUrl histFolderUrl = new CitationUrl(schedulingFolder, HIST_FOLDER_NAME);
      try {
        AdapterFactory.getDirectory(histFolderUrl, manager);
      }
      catch (CitationRepositoryException cre) {
        CitationDirectoryInterface newHistoryFolder = AdapterFactory.createDirectory(histFolderUrl, manager);
        // Secured to the user only when this call created the folder; an existing folder keeps its
        // current security.
        new SecurityHelper(manager, newHistoryFolder).applySecurityDirective(SecurityHelper.SECURE_TO_USER, null);
      }
      __histFolderUrl = histFolderUrl;
    }
    return __histFolderUrl;
  }

  /**
   * Falls back to sessionless localization when the admin session cannot be obtained, so error
   * messages can still be formatted while session setup is failing.
   */
  private static L10N getL10N() {
    try {
      return getAdminSession().getL10N();
    }
    catch (Exception e) {
      return L10N.getL10N((SessionScopeManager) null);
    }
  }

  private CitationUrl calcHistoryFileUrl(String user) throws CitationLogonException, CitationRepositoryException {
    CitationUrl histFolderUrl = calcHistoryFolder();
    // For example, the effective name u1 yields the file name hist_u1 inside the history folder;
    // 50 is only the buffer's starting capacity.
    StringBuffer buf = new StringBuffer(50);
    buf.append("hist_").append(user);
    return new CitationUrl(histFolderUrl, buf.toString());
  }

  /**
   * Logs the named user on with an empty password in the trusted authentication domain, with
   * trusted logon allowed. A stub HTTP session and request take the place of a web request. The
   * caller owns the returned session and must log it off.
   */
  private static SessionScopeManager logonTargetUser(String userName) throws CitationLogonException {
    CitationLogonCredential cred = new CitationLogonCredential(userName, "", TRUSTED_AUTHENTICATION_DOMAIN);
    cred.setAllowTrustedLogon(true);
    cred.setSuppressAutoReposFolderCheck(true);
    StubHttpSession session = new StubHttpSession();
    CitationLogonManager manager = new CitationLogonManager(session);
    LogonAction.initializeTbeanComponentManager(new StubHttpServletRequest(session));
    return manager.logonUserAndReturnSession(cred);
  }

  /**
   * The result is cached in TRUSTED_LOGON_IS_WORKING after the first attempt, whether it succeeds
   * or fails, so later calls return the stored answer without logging on again.
   */
  public static boolean verifyTrustedLogonConfig() {
    if (TRUSTED_LOGON_IS_WORKING == null) {
      try {
        PFSFactory.getHelper().initPlatformServicesIfNecessary();

        MultiSessionManager msm = MultiSessionManager.instance();
        // Tests trusted logon with the metadata-write user's name; the session is logged off right
        // after the success message.
        SessionScopeManager manager = logonTargetUser(msm.getSessionForMetadataWriteUserName());
        String msg = manager.getL10N().getString("wrs.wrsexecutionprovider.testLogonSuccess.txt");
        manager.getLog(WRSExecutionProvider.class).log(Log.WARN, msg);
        manager.logoff();
        TRUSTED_LOGON_IS_WORKING = true;
      }
      catch (Exception e) {
        TRUSTED_LOGON_IS_WORKING = false;
        String msg = getL10N().processFormat("wrs.wrsexecutionprovider.testLogonFailed.fmt.txt", new Object[]{e});
        SessionScopeManager.getLogWOSession(WRSExecutionProvider.class).log(Log.WARN, msg);
      }
    }
    return TRUSTED_LOGON_IS_WORKING;
  }

  /**
   * Callers synchronize on this object to serialize their repository work with other holders of
   * the same session lock.
   */
  private static Object getRepositoryLock(SessionScopeManager manager) {
    return manager.getLocks().getRepositoryLock();
  }

  // --- end of InProcessExecutionProviderBase implementation -----------------

  // --- SchedulerInitializationCallback -----------------------------------
  public String[] getSchedulerCredentials(DeployedFlow fl) {
    // Returns the user name followed by the password. When the credential lookup fails, it returns
    // null and only logs the error.
    String[] creds = null;
    try {
      SessionScopeManager manager = getAdminSession();
      SchedulingCredential cred = manager.getScheduleManager().getLSFCredential();
      creds = new String[]{cred.getUserName(), cred.getPw()};
    }
    catch (Exception e) {
      Log log = SessionScopeManager.getLogWOSession(this);
      log.log(Log.ERROR, e);
    }
    return creds;
  }

  public void schedulerInitializationCompleted() {
    if (_sessionlessLog.willLog(Log.INFO)) {
      String msg = getL10N().getString("wrs.wrsexecutionprovider.initComplete.txt");
      _sessionlessLog.log(Log.INFO, msg);
    }
  }

  // ---- ShutdownClientInterface implementation ----------------------------
  public void completeShutdown() {
  }

  public void initShutdown() {
    // Controlled by the wrs.wrsExecutionProvider.shutdownSchedulingThreadPool property, which
    // defaults to true. It stops the scheduler engine's own thread pool, not the application
    // ThreadPool that executeJob uses.
    if (SHUTDOWN_SCHEDULING_THREAD_POOL) {
      com.ralnoro.scheduler.api.servers.ip.engine.threadpool.ThreadPool.instance().completeShutdown();
    }
  }

  // ----- PRIVATE SUPPORT --------------------------------------------------
  private WRSCommandOptions extractCommandOptions(TopLevelFlow flow) {
    // A flow with no usable job is logged and raised as an IllegalStateException, so callers never
    // receive options for a missing job.
    Job job = toJob(flow);
    if (job == null) {
      _sessionlessLog.log(Log.ERROR, "ERROR - NO Job in this flow! [", flow, "]");
      throw new IllegalStateException("no job in this flow");
    }
    return extractCommandOptions(job);
  }

  /**
   * Expects the flow's first sub-item to be a Job and ignores any later sub-items. It returns null
   * after logging when the list is empty or the first item is not a Job.
   */
  private Job toJob(TopLevelFlow flow) {
    Job job = null;
    List subs = flow.getSubItems();
    if (subs.size() < 1) {
      _sessionlessLog.log(Log.WARN, "Unexpect scheduling job flow, contains ", _sessionlessLog.toString(subs
          .size()), " item(s), expected 1");
    }
    else {
      Object subsObj = subs.get(0);
      if (!(subsObj instanceof Job)) {
        _sessionlessLog.log(Log.ERROR, "Schedule expects object of class Job, it is ", subsObj.getClass().getName());
        subsObj = null;
      }
      job = (Job) subsObj;
    }
    return job;
  }

  /**
   * The flow ID is the report ID parsed from the single job's command line.
   */
  public String getNewFlowID(TopLevelFlow flow) {
    WRSCommandOptions options = extractCommandOptions(flow);
    return (options == null) ? null : options.getJfjobFQID_reportID();
  }

  private WRSCommandOptions extractCommandOptions(Job job) {
    String cmdLine = job.getCommand();
    // Options come only from the job's raw command string; nothing else about the job is
    // consulted.
    WRSCommandOptionsParser parser = new WRSCommandOptionsParser(cmdLine);
    return parser.getOptions();
  }

  public static final String TRUSTED_AUTHENTICATION_DOMAIN;
  static {
    String trustedAD = null;
    try {
      trustedAD = PropertyHelper.getProperty("wrs.scheduling.trustedAuthenticationDomain", "MidtierInternal");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    TRUSTED_AUTHENTICATION_DOMAIN = trustedAD;
  }

  // ----- CLASS SCOPE VARIABLES -----------------------------
  private Log _sessionlessLog;

  private static WRSExecutionProvider _instance;
  /**
   * Guards all flow history access. A per-instance lock is enough because instance() keeps a
   * single provider.
   */
  private Object __historyLock = new Object();
  /**
   * Filled and cached by calcHistoryFolder.
   */
  private CitationUrl __histFolderUrl;

  /**
   * null means trusted logon has not been tested yet; otherwise it holds the outcome of the single
   * test.
   */
  private static Boolean TRUSTED_LOGON_IS_WORKING;
  /**
   * Counts ScheduledExecution runs in progress; incremented at the start of run, decremented in
   * its finally block, and read through getNumBusy.
   */
  private AtomicInteger _numBusy = new AtomicInteger();
  private IPScheduler _ipScheduler;
  private String _initStatus;

  // --- PRIVATE CONSTANT VALUES ------------------
  private static final boolean JOB_ACCEPTED = true;
  private static final String HIST_FOLDER_NAME = "IPScheduleHistory";

  /**
   * Never below 1: a property value of 0 or -3 gives max(1, value) = 1, and an unset property
   * gives 5.
   */
  static final int MAX_BUSY = Math.max(1, PropertyHelper.getPropertyAsInt("wrs.scheduling.inProcess.maxSimultaneousJobs", 5));
  /**
   * A true debugDetailsAsWarn property yields Log.DEBUG; the default, false, yields Log.WARN.
   */
  static final int DEBUG_DETAILS_LOG_LEVEL = PropertyHelper.getPropertyAsBool("wrs.scheduling.inProcess.debugDetailsAsWarn", false)
      ? Log.DEBUG
      : Log.WARN;

  private static final int MAX_HISTORIES_PER_FLOW = ScheduleManager.getAbsoluteMaxHistoryCount();

  private static final boolean SHUTDOWN_SCHEDULING_THREAD_POOL = PropertyHelper.getPropertyAsBool(
      "wrs.wrsExecutionProvider.shutdownSchedulingThreadPool", true);
  /**
   * One scheduled job run. It holds the target user's session for the length of run() and logs it
   * off at the end. Its fields are filled lazily by init(), so toString and the getters can fill
   * them on demand.
   */
  private class ScheduledExecution implements Runnable {
    private SessionScopeManager _targetUser;
    private CitationUrl _reportUrl;
    private WRSInProcessBurstExecutionAssistant _burstExecutionAssistant;
    private WRSBatchExecutionHelper _batchHelper;
    private WRSCommandOptions _wrsOptions;
    private String _targetUserName;
    private Job _job;
    private ExecutionCallback _callback;
    private Boolean _success;

    ScheduledExecution(Job job, ExecutionCallback cb) {
      _job = job;
      _callback = cb;
    }

    /**
     * Does nothing once _targetUser is set. Options are parsed before the user lookup because the
     * lookup reads the report ID from them; the logon comes last.
     */
    private void init() throws CitationRepositoryException, CitationLogonException {
      if (_targetUser != null) {
        // already done
        return;
      }
      SessionScopeManager admin = getAdminSession();
      _wrsOptions = extractCommandOptions(_job);
      _targetUserName = findTargetUserName(admin, _job, _wrsOptions);
      _targetUser = logonTargetUser(_targetUserName);
    }

    private boolean isBatch() throws CitationRepositoryException, CitationLogonException {
      init();
      return _wrsOptions.isBatch();
    }

    /**
     * Memoized: batch jobs take the URL from the batch helper, and other jobs take it from the
     * burst assistant.
     */
    private CitationUrl getReportUrl() throws CitationRepositoryException, CitationLogonException, BurstException {
      if (_reportUrl == null) {
        if (isBatch()) {
          _reportUrl = getBatchHelper().getCitationUrl();
        }
        else {
          _reportUrl = getBurstExecutionAssistant().getReportUrl();
        }
      }
      return _reportUrl;
    }

    /**
     * The busy count and the batch thread-local context are set first and undone in finally. The
     * report is produced while holding the target user's repository lock. jobCompleted records
     * whether the callback has already been told the outcome, so finally reports failure only when
     * neither the normal nor the catch paths did, for example when an Error escapes.
     */
    public void run() {
      Time t = new Time("SCHEDULING: scheduled operation completes");
      boolean jobCompleted = false;
      try {
        _numBusy.incrementAndGet();
        ApplicationThreadLocalContext.setBatch();
        init();
        _sessionlessLog.log(Log.DEBUG, "===> DEBUG - LOGGED ON TARGET USER !! ", _targetUser,
            ", Starting THREAD for: ", this);

        Object repositoryLock = getRepositoryLock(_targetUser);

        synchronized (repositoryLock) {
          jobCompleted = workOnReport();
        }
      }
      catch (RuntimeException e) {
        reportCompletion(-1);
        jobCompleted = true;
        _sessionlessLog.log(Log.WARN, this, e);
      }
      catch (CitationException e) {
        reportCompletion(-1);
        jobCompleted = true;
        _sessionlessLog.log(Log.WARN, this, e);
      }
      finally {
        _numBusy.decrementAndGet();
        ApplicationThreadLocalContext.setDefaults();
        try {
          t.end();
          // Falls back to the sessionless log when the logon never succeeded and _targetUser is
          // still null.
          Log displayLog = getLog(_targetUser);
          if (!jobCompleted) {
            reportCompletion(-1);
          }
          String curtimeElapsed = t.timeInSec(false);
          // Elapsed seconds are logged at WARN together with the job's summary from toString.
          displayLog.log(Log.WARN, toString(), curtimeElapsed);
        }
        finally {
          // The inner finally logs the user off even if timing or logging throws; clearing the
          // field keeps the session from being logged off twice.
          if (_targetUser != null) {
            _targetUser.logoff();
            _targetUser = null;
          }
        }
      }
    }

    /**
     * Reads _wrsOptions directly, so init() must already have run. A batch WRSSchedulerException
     * is reported inside generateBatchReport, while burst failures are rethrown as
     * CitationException for run() to report with exit code -1.
     */
    private boolean workOnReport() throws CitationException {
      int returnCode = 0;
      boolean jobCompleted;
      if (_wrsOptions.isBatch()) {
        jobCompleted = generateBatchReport();
      }
      else {
        try {
          generateBurstReport();
          reportCompletion(returnCode);
          jobCompleted = true;
        }
        catch (CitationException ce) {
          throw ce;
        }
        catch (Exception e) {
          throw new CitationException(e, "Error in 'Distribute report'");
        }
      }
      return jobCompleted;
    }

    /**
     * A returnCode of 0 marks the job done; any other code marks it exited with -1, whatever value
     * was passed. _success is recorded for getSuccess.
     */
    private void reportCompletion(int returnCode) {
      if (returnCode == 0) {
        _callback.markDone();
        _success = Boolean.TRUE;
      }
      else {
        _callback.markExited(-1);
        _success = Boolean.FALSE;
      }
    }

    /**
     * Always returns true. A WRSSchedulerException is reported as a failure and logged to the
     * target user's log; any other exception reaches run().
     */
    private boolean generateBatchReport() {
      boolean jobCompleted;
      try {
        getBatchHelper().startBatchGeneration();
        reportCompletion(0);
        jobCompleted = true;
      }
      catch (WRSSchedulerException e) {
        reportCompletion(-1);
        jobCompleted = true;
        String msg = getL10N().getString("wrs.wrsexecutionprovider.batchFailed.txt");
        getLog(_targetUser).log(Log.WARN, msg, e);
      }
      return jobCompleted;
    }

    private WRSBatchExecutionHelper getBatchHelper() {
      if (_batchHelper == null) {
        _batchHelper = new WRSBatchExecutionHelper(_targetUser, _wrsOptions);
      }
      return _batchHelper;
    }

    /**
     * Returns null when there is no target user session to build the assistant with.
     */
    private WRSInProcessBurstExecutionAssistant getBurstExecutionAssistant() {
      if (_burstExecutionAssistant == null && _targetUser != null) {
        _burstExecutionAssistant = new WRSInProcessBurstExecutionAssistant(_targetUser, _wrsOptions);
      }
      return _burstExecutionAssistant;
    }

    /**
     * Builds a new assistant on every call instead of reusing the one cached by
     * getBurstExecutionAssistant.
     */
    private void generateBurstReport() throws Exception {
      WRSInProcessBurstExecutionAssistant assistant = new WRSInProcessBurstExecutionAssistant(_targetUser, _wrsOptions);
      assistant.doBurstNow();
    }

    private Log getLog(SessionScopeManager manager) {
      if (manager != null) {
        return manager.getLog(this);
      }
      else {
        return _sessionlessLog;
      }
    }

    /**
     * Three states: null means not yet complete, TRUE means success, and FALSE means failed.
     */
    private String getSuccess() {
      String successTxt;
      L10N l10n = getL10N();
      if (_success == null) {
        successTxt = l10n.getString("wrs.wrsexecutionprovider.notcomplete.txt");
      }
      else {
        if (_success) {
          successTxt = l10n.getString("wrs.wrsexecutionprovider.success.txt");
        }
        else {
          successTxt = l10n.getString("wrs.wrsexecutionprovider.failed.txt");
        }
      }
      return successTxt;
    }

    /**
     * If the summary cannot be built, the stack trace is appended to the buffer instead, so
     * describing a job never throws from here.
     */
    @Override
    public String toString() {
      StringBuffer buf = new StringBuffer(200);
      try {
        init();
        L10N l10n = getL10N();
        String distributionType = isBatch()
            ? l10n.getString("wrs.wrsexecutionprovider.batch.txt")
            : l10n.getString("wrs.wrsexecutionprovider.distribute.txt");
        CitationUrl reportUrl = getReportUrl();
        buf.append(l10n.processFormat("wrs.wrsexecutionprovider.summary.fmt.txt", new Object[]{distributionType,
            _targetUserName, reportUrl, getSuccess()}));
      }
      catch (Exception e) {
        buf.append("WRSExecutionProvider: ");
        CitationException.generateStackTrace(e, buf);
      }
      return buf.toString();
    }
  }

  /**
   * Package-private read of the in-progress job count.
   */
  int getNumBusy() {
    return _numBusy.get();
  }

  /**
   * Every admin lookup, history file and scheduling credential in this class goes through the
   * metadata-write session from MultiSessionManager.
   */
  private static SessionScopeManager getAdminSession() throws CitationLogonException {
    return MultiSessionManager.instance().getSessionForMetadataWrite();
  }

}
