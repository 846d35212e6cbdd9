package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.SoftwareComponent;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.sgml.SGMLException;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.OutputManagementFacade;
import com.ralnoro.report.output.management.bursting.BurstDirective;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

public class WRSBurstExecutionHelper {

  // -------------------------------------------------------------------------------
  // Static Data Fields
  // -------------------------------------------------------------------------------

  /** Default Software Component name, used when none is configured */
  private static final String SOFTWARE_COMPONENT = "Web Report Studio 4.4";
  
  /** Software Component property key for email host */
  private static final String PROP_EMAIL_HOST = "Email.Host";
  
  /** Software Component property key for email port */
  private static final String PROP_EMAIL_PORT = "Email.Port";
  
  /** Email properties */
  private static String emailHost = null;
  /**
   * These are static, so they are shared by every helper in the process. Once both are non-null
   * they are never read again.
   */
  private static String emailPort = null;


  // -------------------------------------------------------------------------------
  // Data Fields
  // -------------------------------------------------------------------------------

  /** Session-specific data */
  private SessionScopeManager _session;

  /** Burst Definition to execute */
  private WRSBurstDefInterface _burstDef;

  /** Whether to send an email of the results */
  private boolean _sendEmailSummary;
  
  /** Test run only, or not test run? */
  private boolean _isTest = true;
  
  /** Where diagnostic/log information is written */
  private StringWriter _writer;
  
  /** Exception encountered while running on a separate thread (may be null) */
  private Exception _exception;

  /** Manage the special case of async operations running on a second thread */
  private AsyncHandler _asyncHandler;
  
  /** Allow test run of the burst to be cancelled while in progress */
  private CancellationAgent _cancellationAgent;
  
  /** Channel age in days for the test run. */
  private int _channelAgeInDays;
  
  /** When you call setSendEmailSummary(), you should use one of these constants to improve readability. */ 
  public static final boolean SEND_EMAIL_SUMMARY = true;
  
  /** When you call setSendEmailSummary(), you should use one of these constants to improve readability. */ 
  public static final boolean DO_NOT_SEND_EMAIL_SUMMARY = false;
  
  // -------------------------------------------------------------------------------
  // public Methods
  // -------------------------------------------------------------------------------

  
  /**
   * Constructor
   * @param session Session-specific data
   * @param burstDef Burst definition to execute
   */
  public WRSBurstExecutionHelper(SessionScopeManager session, WRSBurstDefInterface burstDef){
    if(session==null || burstDef==null){
      throw new IllegalArgumentException("Session or burst improperly null");
    }
    _session = session;
    _burstDef = burstDef;
    updateEmailHostPort();
  }
  
  /** 
   * Make sure email host and port were initialized, reading them from the
   * Software Component properties if not.
   */
  private void updateEmailHostPort(){
	// If either value is still null, the properties are read again, so a later run can pick up a
	// configuration that was missing earlier.
	if( emailHost!=null && emailPort!=null ){
		return;
	}
    String swComponentName = SoftwareComponent.getName();
    if(CommonUtils.isEmpty(swComponentName)){
      swComponentName = SOFTWARE_COMPONENT;
    }
    Map<String,String> _properties = CommonUtils.getSoftwareComponentProperties(swComponentName);
    // A null property map leaves any previous values in place.
    if( _properties != null){
      emailHost = _properties.get(PROP_EMAIL_HOST);
      emailPort = _properties.get(PROP_EMAIL_PORT);
    }
  }
  public boolean isSendEmailSummary(){
    return _sendEmailSummary;
  }
  public void setSendEmailSummary(boolean sendEmailSummary){
    _sendEmailSummary = sendEmailSummary;
  }
  
  /**
   * How old do the contents in the report need to be for the test to pass?
   * Assumes that WRSBurstExecutionHelper has already been configured to test (via
   * a call to setTest(true).
   */
  public void setChannelAgeInDays(int channelAgeInDays){
    // Passed to the directive on every run, test or not; the value is not checked.
    _channelAgeInDays = channelAgeInDays;
  }
  
  /**
   * 
   * @return whether we do a test run when we execute the burst
   */
  public boolean isTest(){
    return _isTest;
  }
  
  /** Whether to test run as part of the burst, or not */
  public void setTest(boolean isTest){
    this._isTest = isTest;
  }
  
  /** 
   * Execute the appropriate method asynchronously, returning immediately (unless there was an initialization error).
   * Only starts a new async operation if there isn't one currently pending.  If you call this and there's 
   * an async operation running, nothing will happen.
   * @return true if we started a new operation, or false if there was already one running
   */
  public boolean startBurstAsync(){
    // A non-null _asyncHandler marks a pending operation. AsyncHandler.run() clears it when the
    // operation finishes.
    boolean rval = !asyncOperationIsCurrentlyUnderway();
    if(rval){
      _asyncHandler = new AsyncHandler();
      _asyncHandler.initiateAsyncOperation();
    }
    return rval;
  }
  
  /**
   * Execute the appropriate method synchronously.
   * @throws BurstException
   */
  public void startBurstSync() throws BurstException{
    doTheBurstOrTest();
  }
  

  
  /** @return true if we've got an async operation currently pending */
  public boolean asyncOperationIsCurrentlyUnderway(){
    return _asyncHandler != null;
  }
  
  /**
   * Only does anything if there's an async operation in progress, so be careful!
   * @return The results of the test burst
   * @throws BurstException Unexpected error occurred
   */
  public String waitForBurst() throws BurstException {
    // Waits on this object's monitor, which AsyncHandler.run() notifies. An interrupt is only
    // logged, and waiting continues until the operation ends.
    synchronized(this){
      while( asyncOperationIsCurrentlyUnderway() ){
        try {
          wait();
        } catch (InterruptedException e) {
          getLog().log(Log.ERROR, "Unexpected", e);
        }
      }
    }
    // The writer is created once and never reset, so this holds the output of every run by this
    // helper. With no async operation, it returns whatever has been written so far.
    String rval = getWriter().getBuffer().toString();
    return rval;
  }

  /**
   * Parses the output written by one or more WRSBurstExecutionHelper objects
   * into BurstTestResult objects.
   * @param resultXML output generated by one of more objects
   * @return the individual results, or an empty array if there were no results
   * @throws BurstException on unexpected parse exception
   */
  public BurstTestResult[] parseTestResultXML(String resultXML) throws BurstException{
    BurstTestResult[] rval;
    // Null or empty input gives an empty array, not a parse error.
    if(CommonUtils.isEmpty(resultXML)){
      rval = new BurstTestResult[0];
    }
    else{
      BurstTestResultParser parser = new BurstTestResultParser(resultXML);
      try {
        rval = parser.parse();
      } catch (SGMLException e) {
        throw new BurstException(e, "Unexpected parse error");
      }
    }
    return rval;
  }

  /**
   * Does the actual work.
   * @throws BurstException on error
   */
  private void doTheBurstOrTest() throws BurstException {
    try{
      Log log = getLog();
      log.log(Log.INFO, "doTheBurstOrTest() begins: ", this);
      Writer diagnosisWriter = getWriter();
      // Each run gets a fresh agent, so cancel() affects only the most recently started run.
      _cancellationAgent = new CancellationAgent(_session);
      
      // Runs again here so that properties added after construction are picked up.
      updateEmailHostPort();
      
      //Make sure to set up email host/port
      if(_sendEmailSummary || !isTest()){
        if(CommonUtils.isEmpty(emailHost)){
          LogL10N logL10N = new LogL10N("wrs.burstexecutionhelper.missingEmailProperty.fmt.txt", PROP_EMAIL_HOST);
          String msg = logL10N.toString();
          throw new BurstException(msg);
        }
        OutputManagementConfiguration config = OutputManagementConfiguration.getInstance();
        config.setProperty("MailServer.Name", emailHost);
        config.setProperty("MailServer.Port", emailPort);
      }
      
      OutputManagementFacade outputManagementFacade = new OutputManagementFacade();
      Object lock = getRepositoryLock();
      BurstDirective directive =  new BurstDirective(_cancellationAgent, lock);
      if(isTest()){
        directive.setTestRun(true);
        // Email during a test is governed only by _sendEmailSummary.
        directive.setTestRunEmailEnabled(_sendEmailSummary);
      }
      
      directive.setWriter(diagnosisWriter);
      directive.setChannelAge(_channelAgeInDays);
      OutputDriverInterface driver = outputManagementFacade.getDriver(_burstDef.getImpl(), getSessionContext());
      driver.generateOutput(directive);
      try {
        // Closing a StringWriter has no effect, so the buffer can still be read and appended to
        // afterward.
        diagnosisWriter.close();
      }
      catch (IOException e) {
        //ignore ... should not happen
      }
      log.log(Log.INFO, "testBurst() ENDS: ", this, ", Output: \n", getWriter().getBuffer());
    }
    catch (BurstException e) {
      throw e;
    }
    catch (OutputManagementException e) {
      throw new BurstException(e, "Unexpected - testBurst()");
    }
    catch (Exception e) {
      throw new BurstException(e, "Unexpected - testBurst()");
    }
  }
  
  
  private Log getLog(){
    return getSession().getLog(this);
  }
  
  private SessionScopeManager getSession(){
    return _session;
  }
  
  private Object getRepositoryLock() {
    return getSession().getLocks().getRepositoryLock();
  }
  
  private SessionContextInterface getSessionContext() {
    return getSession().getSessionContext();
  }

  private StringWriter getWriter(){
    if(_writer==null){
      // The initial capacity is 1000 characters; it grows as output is written.
      _writer = new StringWriter(1000);
    }
    return _writer;
  }
  
  /** @return the exception encountered during testing (may be null) */
  public Exception getException(){
    return _exception;
  }
  
  public void clearException(){
    this._exception = null;
  }

  @Override
  public String toString(){
    return "WRSBurstExecutionHelper for "+_burstDef;
  }
  

  // -------------------------------------------------------------------------------
  // Inner Classes
  // -------------------------------------------------------------------------------

  /**
   * 
   * Handles the process of letting this operation cancel, and the attendant callback
   */
  private class AsyncHandler implements CancellableRunnable {
    
    /**
     * Begin running the operation assigned to this handler.
     */
    public void initiateAsyncOperation(){
      AsyncTaskManager.instance().executeAsynchronously(_session, this);
    }
    
    @Override
    public void run() {
      try{
        doTheBurstOrTest();
      }
      catch (Exception e) {
        // Async failures are not thrown. They are kept here for getException() and stay until
        // clearException() is called.
        _exception = e;
        getLog().log(Log.WARN, e);
      }
      finally{
        // Runs in finally, under the same monitor as waitForBurst(), so waiters wake even when the
        // run fails.
        synchronized(WRSBurstExecutionHelper.this){
          _asyncHandler = null;
          WRSBurstExecutionHelper.this.notifyAll();
        }
      }
    }
    
    @Override
    public void cancel() {
      // This does nothing until doTheBurstOrTest() has created an agent.
      if(_cancellationAgent!=null){
        _cancellationAgent.initiateCancellation();
      }
    }
  }
  
}
