package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.pfs.SessionHelper;
import com.ralnoro.apps.citation.model.services.configuration.WIPBeans;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManagerHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpSession;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Maintains the mapping from web service session-ID values to SessionScopeManager objects.
 * Tracks logon associated with each session, and the expiration date/time.
 * Keeps a task that scans through the set of sessions every TIMEOUT_CHECK_SECONDS seconds;
 * if the session has been inactive for at least SESSION_TIMEOUT_SECONDS seconds, then
 * the session is ended/logged off and removed from our set of sessions.
 */
public class SessionManager {

   /** Number of minutes that an inactive session lasts before it 'times out' (default is 15 minutes)
    */
   private static final int SESSION_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.webservices.sessionTimeoutMinutes", 15);

   /** Minimum number of seconds that an inactive session lasts before it 'times out' (currently limited to 15 seconds)
    * 
    */
   private static final int MIN_SESSION_TIMEOUT_SEC = 15;

   /** Maximum number of seconds that an inactive session lasts before it 'times out' - currently limited to 30 minutes
    * 
    */
   private static final int MAX_SESSION_TIMEOUT_SEC = 1800;

   /** Number of sec that an inactive session lasts before it 'times out' (default is 15 minutes).
    *<p>
    *  Enforce limited range of SESSION_TIMEOUT_SECONDS values.
    */
   private static final int SESSION_TIMEOUT_SECONDS = PropertyHelper.getPropertyAsInt(
           "wrs.webservices.sessionTimeoutSeconds", 60*SESSION_TIMEOUT_MINUTES, MIN_SESSION_TIMEOUT_SEC, MAX_SESSION_TIMEOUT_SEC);


   /**
    * 1000L keeps the product in long arithmetic. The seconds value is clamped to 15..1800, so this
    * lies in 15000..1800000, for example 900 s gives 900000.
    */
   static final long SESSION_TIMEOUT_MSEC = 1000L * SESSION_TIMEOUT_SECONDS;  // default is 15 minutes

   /** Number of minutes after which we check for timeouts  (default is SESSION_TIMEOUT_MINUTES)
    */
   private static final int TIMEOUT_CHECK_MINUTES = PropertyHelper.getPropertyAsInt("wrs.webservices.timeoutCheckMinutes", SESSION_TIMEOUT_MINUTES);

   /** Number of seconds after which we check for timeouts (default is every 900 seconds)
    */
   private static final int TIMEOUT_CHECK_SECONDS = PropertyHelper.getPropertyAsInt("wrs.webservices.timeoutCheckSeconds", 60*TIMEOUT_CHECK_MINUTES);


   /**
    * Set to true to have web services client capabilities limited to the product code
    * given in the credential.  This is the default.
    */
   private static final boolean SHOULD_LIMIT_CAPABILITIES = PropertyHelper.getPropertyAsBool("wrs.webservices.shouldLimitCapabilities", true);

   /**
    * Set to true to always use the default AMO authentication domain, ignoring the domain
    * supplied in the credential.  Defaults to false.
    */
   private static final boolean FORCE_FIXED_AMO_AUTH_DOMAIN = PropertyHelper.getPropertyAsBool("wrs.webservices.forceFixedAMOAuthDomain", false);

   
   /** This switch makes logon go through the CitationLogonManager class instead of the
    *  Spring Security based services logon.
    *  This defaults to false.
    */
   private static final boolean USE_LOCAL_AUTHENTICATION = PropertyHelper.getPropertyAsBool("wrs.webservices.useLocalAuthentication", false);
   
   
   /**
    * Get the global instance
    */
   public static synchronized SessionManager instance() {
      // If platform services fail to start, _instance stays null and the next call retries the
      // whole initialization.
      if (_instance == null) {
         try {
            PFSFactory.getHelper().initPlatformServicesIfNecessary();
         } catch (Exception e) {
            // if PFS initialization doesn't succeed then sessions don't make sense
            throw new IllegalStateException("Cannot start WRS", e);
         }

         _instance = new SessionManager();
      }
      return _instance;
   }

   private SessionManager() {
      // Unit test mode takes precedence over wrs.webservices.useLocalAuthentication.
      if (WIPBeans.isUnitTestMode()) {
         _authenticator = new UnitTestAuthenticator();
      } else if (USE_LOCAL_AUTHENTICATION) {
         _authenticator = new LocalAuthenticator();
      } else {
         _authenticator = new ServicesBasedAuthenticator();
      }
      // Each construction schedules a new task on the shared MultiSessionManager timer.
      setupSessionTimeoutMechanism();
   }

   /**
    * Find an existing session for the user, or create one if necessary.  Updates
    * the last-accessed time accordingly.
    *
    * @throws CitationLogonException if logon fails
    */
   public SessionScopeManager getSession(UserCredential credential) throws CitationLogonException {
      SessionScopeManager rval = locateSession(credential);
      if (rval == null) {
         // no valid corresponding session found so do full logon
         rval = logonUser(credential);
      }
      return rval;
   }

   /**
    * Does full logoff of the session corresponding to the specified credential, if one exists.
    * If there is no existing session, then only the security thread state is cleansed.
    * @param credential may be null, in which case only the security thread state is cleansed
    */
   public void logoffSession(UserCredential credential) {
      SessionScopeManager session = locateSession(credential);
      if (session != null) {
         logoffSession(session);
      } else {
         cleanseThread();
      }
   }

   /**
    * Handles a logoff request for the given session.  First logs off the session,
    * then removes the session from all our sessions.
    * The security thread state is cleansed in every case.
    * @param session not-null session to logoff
    */
   public void logoffSession(SessionScopeManager session) {
      try {
         String sessionId = getSessionId(session);
         session.logoff();
         _sessions.remove(sessionId);
      } finally {
         // The thread is cleansed even if logoff throws. In that case the session stays in
         // _sessions.
         cleanseThread();
      }
   }

   /**
    * Handles call to clear security thread cleansed after logoff().
    * This handler allows us to forward calls to an authenticator class for subclass behavior.
    */
   public void cleanseThread() {
      _authenticator.cleanseThread();
   }


   /** 
    * Just returns the number of sessions that are currently held by the SessionManager.
    * This method might be used in a JUnit, for instance.
    */
    public int getNumSessions() {
          return _sessions.size();
    }

   /**
    * Locates the session object that corresponds to the specified credential.
    * Returns null if no corresponding session exists, the password differs from the one
    * originally supplied, or the method cannot determine the corresponding session.
    * Updates the last-accessed time accordingly (so as to avoid session timeout).
    */
   SessionScopeManager locateSession(UserCredential credential) {
      SessionScopeManager rval = null;

      try {
         String sessionId = credential.getSessionId();  // could be null or zero-length string
         // A null or empty id skips the lookup, and a full logon follows.
         if (CommonUtils.isNotEmpty(sessionId)) {
            SessionHolder holder = _sessions.get(sessionId);
            if ((holder != null) && !holder.isExpired()) {
               SessionScopeManager candidate = holder.getSession();
               if ((candidate != null) && candidate.isLoggedOn()) {
                  // A different password returns null, so the caller performs a fresh logon. The
                  // existing holder is left in place. A null password throws here and is caught
                  // below, which also gives null.
                  if (credential.getUserPw().equals(holder.getOriginalPW())) {
                     rval = candidate;
                     holder.updateAccessed();     // this is a valid holder; update its access time
                  } else {
                     SessionScopeManager nullSSM = null;
                     Log log = getLog(nullSSM);
                     if (log.willLog(Log.WARN)) {
                        String msg = "Logon Security Error?  User attempted to locate session (" +
                                sessionId + ") using a different password from what was originally supplied.  Refusing and " +
                                "attempting NEW logon instead";
                        log.log(Log.WARN, msg);
                     } // end if log willLog()
                  }
               } else {
                  // A holder whose session is missing or logged off is dropped now. An expired
                  // holder is left for the timeout scan.
                  _sessions.remove(sessionId);  // discard bad session
               }
            }

         }
      } catch (RuntimeException e) {
         // let the (null) return value indicate to the caller that we could not find a valid session
      }
      return rval;
   }


   /**
    * Returns a WRS Log object using the session's getLog, or if there is no session
    * a log obtained through SessionScopeManager.getLogWOSession(context).
    * @param logContext server specific context that should get reported in all log statements
    *    within the scope of the call to this method
    * @return log
    */
   Log locateLog(UserCredential credential, WebServiceRepos logContext) {
      // Locating the session also pushes its expire time forward, so fetching a log counts as
      // activity.
      SessionScopeManager existing = this.locateSession(credential);
       return (existing != null) ? existing.getLog(logContext) : SessionScopeManager.getLogWOSession(logContext);
   }


   //----------------------------------------------------------------------------
   // Local Private Methods - logon related
   //----------------------------------------------------------------------------
    
   /**
    * Logs on the user indicated by the credential.
    * Creates a new session for the specified user, if possible.  
    * @throws CitationLogonException on failure
    * @return new session scope manager
    */
   private SessionScopeManager logonUser(UserCredential credential) throws CitationLogonException {
      StubHttpSession httpSession = new StubHttpSession();
      SessionScopeManager nullSSM = null;
      getLog(nullSSM).log(Log.INFO, "Attempting logon of [", credential, "]");
      String authDomain = credential.getUserAuthenticationDomain();
      // An empty domain, or the forced-domain setting, falls back to the default AMO domain.
      if (CommonUtils.isEmpty(authDomain) || FORCE_FIXED_AMO_AUTH_DOMAIN) {
         authDomain = SessionHelper.getDefaultAuthDomainForAMO();
      }
      String originalPW = credential.getUserPw();  // only to register with new session object
      CitationLogonCredential citationCredential = new CitationLogonCredential(credential.getUserName(),
                                                                               originalPW, authDomain);
      citationCredential.setAllowSasEncryptedPw(true);
      citationCredential.setSuppressAutoReposFolderCheck(true);
      // A product code of -1 means no limit. Otherwise the product is set on the scope manager for
      // this httpSession before the authenticator logs on with the same httpSession.
      if (SHOULD_LIMIT_CAPABILITIES && (credential.getProductCode() != UserCredential.PRODUCT_UNSPECIFIED)) {
         SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpSession);
         ssm.getCapabilities().setProduct(credential.getProductCode());
      }
      SessionScopeManager rval = _authenticator.logonUserAndReturnSession(httpSession, citationCredential);
      // The id is the session number in decimal, for example session number 42 becomes "42".
      String sessionId = getSessionId(rval);
      getLog(rval).log(Log.INFO, "Logon Successful, id[", sessionId, "] session data [", rval, "].");
      SessionHolder holder = new SessionHolder(sessionId,originalPW,rval);
      _sessions.put(sessionId,holder);
      // The new expire time must lower _nextTimeout, or the scan could skip past this session.
      // Example: now 1000000 with a 900 s timeout gives 1900000.
      _nextTimeout = Math.min(_nextTimeout,holder.getExpireTime());
      return rval;
   }
   
   //----------------------------------------------------------------------------
   // Local Private Methods - session timeout maintenance related
   //----------------------------------------------------------------------------
    
   /**
    * Removes all sessions and log off all users.
    */
   public static synchronized void shutdown() {
      if (_instance == null) {
         return;
      }
      // Sessions are logged off before the instance is dropped, so a later instance() starts with
      // an empty map.
      _instance._timeoutTask.cancel();
      _instance.logoutAllSessions();
      _instance = null;
   }

   private void logoutAllSessions() {
      // Iterating a Collections.synchronizedMap needs a lock on the map itself; the lock also
      // keeps get and put from other threads out until clear.
      synchronized(_sessions) {
         for (SessionHolder sessionHolder : _sessions.values()) {
            try {
               SessionScopeManager session = sessionHolder.getSession();
               if (session != null && session.isLoggedOn()) {
                  session.logoff();
               }
            } catch (RuntimeException e) {
               SessionScopeManager nullSSM = null;
               getLog(nullSSM).log(Log.INFO, "Ignoring unexpected exception", e);
            }
         }
         _sessions.clear();
         _nextTimeout = Long.MAX_VALUE;
      }
   }

   /**
    * Scans all our sessions looking for timeouts.  If we find any, the corresonding
    * session gets logged off and is removed from our collection of sessions.
    */
   void scanForTimeouts() {
      long now = now();
      // _nextTimeout is the earliest expire time seen, so ticks before it skip the locked scan.
      // With no sessions the scan is skipped regardless of the time.
      if (now < _nextTimeout || _sessions.isEmpty()) {
         return;
      }
      // If every session is removed, this stays Long.MAX_VALUE and scans are skipped until a logon
      // lowers it.
      long nextTimeout = Long.MAX_VALUE;
      synchronized(_sessions) {
         // Removal has to go through the iterator; removing from the map during the loop would
         // break the iteration.
         for (Iterator<SessionHolder> iter = _sessions.values().iterator() ; iter.hasNext() ; ) {
            // The try is per holder, so one failing logoff does not stop the rest of the scan. A
            // holder that throws before remove stays in the map.
            try {
               SessionHolder holder = iter.next();
               if (holder.isExpired()) {
                  SessionScopeManager session = holder.getSession();
                  if ((session != null) && session.isLoggedOn()) {
                     getLog(session).log(Log.INFO, "Inactivity timeout (logging this user out)");
                     session.logoff();
                  } // end if session is logged on
                  iter.remove();
               } else {
                  // haven't timed out yet, set next check time this way
                  nextTimeout = Math.min(nextTimeout,holder.getExpireTime());
               }
            } catch (RuntimeException e) {
               SessionScopeManager nullSSM = null;
               getLog(nullSSM).log(Log.INFO, "Ignoring unexpected exception", e);
            }
         } // end for each session
         _nextTimeout = nextTimeout;
      } // end synchronize on _sessions
   }

   /**
    * Begin an operation, noting credential-associated session so can defer timeout logic.
    */
   void beginOperation(UserCredential credential) {
      SessionHolder holder = _sessions.get(credential.getSessionId());
      if (holder != null) {
         // Each beginOperation must be paired with endOperation. An unmatched begin keeps the
         // count above zero, and the session then never expires.
         holder.incrementActive();
      }       
   }

   /**
    * End the operation, noting credential-associated session so can continue apply timeout logic.
    */
   void endOperation(UserCredential credential) {
      SessionHolder holder = _sessions.get(credential.getSessionId());
      if (holder != null) {
         holder.decrementActive();
      }       
   }

   /**
    * The timeout mechanism is this: We schedule a TimeoutMaintenance task with the MultiSessionManager's
    * timer to run every TIMEOUT_CHECK_SECONDS seconds and check for timeouts.
    */
   private void setupSessionTimeoutMechanism() {
      Timer timer = MultiSessionManager.instance().getTimer();
      // The first check runs after one full period. Example: the default of 900 seconds gives
      // 900000 ms. The setting is not range-limited, and java.util.Timer rejects a period of zero
      // or less.
      long delay = 1000L * TIMEOUT_CHECK_SECONDS;
      _timeoutTask = new TimeoutMaintenance();
      timer.schedule(_timeoutTask, delay, delay);
   }
    
   // --------------------------------------------------------------------------------------
   // Local Private Classes
   // --------------------------------------------------------------------------------------

   private class TimeoutMaintenance extends TimerTask {
      @Override
      public void run() {
         try {
            // A TimerTask that throws ends the shared java.util.Timer thread and cancels every
            // task on it, so all exceptions are caught and logged here instead.
            scanForTimeouts();
         } catch (Exception e) {
            SessionScopeManager nullSSM = null;
            getLog(nullSSM).log(Log.WARN, "Ignoring unexpected exception", e);
         }
      }
   }

   static long now() {
      return System.currentTimeMillis();
   }
    
   public static String getSessionId(SessionScopeManager session) {
      return Integer.toString(session.getSessionNum());
   }

   Log getLog(SessionScopeManager sessionOrNull) {
      return (sessionOrNull == null) ? SessionScopeManager.getLogWOSession(this) : sessionOrNull.getLog(this);
   }


   /**
    * Stores the mapping information for session-id, original password, and SessionScopeManager
    */
   private static class SessionHolder {

      /**
       * The constructor sets the first expire time, so a fresh session is never already expired.
       */
      private SessionHolder(String sessionId, String originalPW, SessionScopeManager session) {
         _sessionId = sessionId;
         _originalPW = originalPW;
         _session = session;
         updateAccessed();
      }

      public void decrementActive() {
          _activeCount.decrementAndGet();
      }

      public void incrementActive() {
          _activeCount.incrementAndGet();
      }

      public String getSessionId() {
         return _sessionId;
      }

      public SessionScopeManager getSession() {
         return _session;
      }

      public boolean isExpired() {
            // A session counts as expired only when it is past its expire time and no operation is
            // in progress, so a long call is never timed out midway.
            return now() > getExpireTime() && _activeCount.get() <= 0;
      }

      public long getExpireTime() {
            return _expireTime;
      }

      /**
        * Sets the accessed time to now.
        */
      void updateAccessed() {
            // Example: with the default timeout, access at time T gives an expire time of T +
            // 900000.
            _expireTime = now() + SESSION_TIMEOUT_MSEC;
      }

      public String getOriginalPW() {
          return _originalPW;
      }



      private String _sessionId;
      private SessionScopeManager _session;
      private String _originalPW;   // we hold the original pw string that was used to logon this user
      private long _expireTime;
      /**
       * Used by isExpired. A count above zero keeps the session from expiring.
       */
      private AtomicInteger _activeCount = new AtomicInteger(0);    // while active (> 0), the session does not expire
   }


   /**
    * This class refactors the logon call to ensure common behavior regardless of authentication mode.
    */
   private abstract static class AuthenticatorBase {
       
      public abstract SessionScopeManager logonUserAndReturnSession(HttpSession httpSession, CitationLogonCredential citationCredential)
                                                                                      throws CitationLogonException;

      public void cleanseThread() {
         // This removes the Spring Security context from the current thread only.
         SecurityContextHolder.clearContext();
      }

   }


   /**
    * Support the logon mechanism via CitationLogonManager class.
    */
   private static class LocalAuthenticator extends AuthenticatorBase {

      public SessionScopeManager logonUserAndReturnSession(HttpSession httpSession, CitationLogonCredential citationCredential) 
                                                    throws CitationLogonException {
         SessionScopeManager rval = new CitationLogonManager(httpSession).logonUserAndReturnSession(citationCredential);
         LogHelper.getLogWOSession(this).log(Log.WARN, "webservices login override to not use session context, completed logon: ", rval);
         return rval;
      }

   }

   /**
    * Authenticator used in unit test mode; logs on via the CitationLogonManager class.
    */
   private static class UnitTestAuthenticator extends LocalAuthenticator {
   }


   /**
    * Support for WRS running without the CitationLogonManager class, using Spring Security.
    */ 
   private static class ServicesBasedAuthenticator extends AuthenticatorBase {

      public SessionScopeManager logonUserAndReturnSession(HttpSession httpSession, CitationLogonCredential citationCredential) 
                                                    throws CitationLogonException {
         SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpSession);
         Log log = LogHelper.getLogWOSession(this);
         Time debugTime = new Time("DEBUG: web services logon timing... ");

         // logon with Spring Security
         SpringSecurityContextFactory securityContextFactory = WIPBeans.getSpringSecurityContextFactory();
         boolean lazy = false;
         SecurityContext securityContext = securityContextFactory.newSecurityContext(citationCredential.getName(),
                                                                                     citationCredential.getPassword(),
                                                                                     lazy);
         // The context is bound to the calling thread. cleanseThread clears it again after logoff.
         SecurityContextHolder.setContext(securityContext);

         // get a SAS session for the security context and configure the session scope manager with it
         SessionContextInterface sasSession = WIPBeans.getUserSessionFactory().getLocalSession(securityContext);
         SessionScopeManagerHelper.configureSSM(ssm, sasSession, null, false);

         log.log(Log.INFO, debugTime, "WRS logon portion complete. ssm: ", ssm);
         return ssm;
      }

   }

   // --------------------------------------------------------------------------------------
   // Private Data Members
   // --------------------------------------------------------------------------------------

   private static SessionManager _instance = null;    // the global instance   
   /**
    * Single get, put and remove calls are synchronized, but iteration must hold the map's own
    * lock.
    */
   private final Map<String,SessionHolder> _sessions = Collections.synchronizedMap(new HashMap<String,SessionHolder>());
   /**
    * Long.MAX_VALUE means no pending expiry is known.
    */
   private long _nextTimeout = Long.MAX_VALUE;
   private final AuthenticatorBase _authenticator;
   private TimerTask _timeoutTask;
}
