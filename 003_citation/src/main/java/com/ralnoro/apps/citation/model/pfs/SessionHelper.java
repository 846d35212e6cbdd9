package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each instance holds the session context and credential of one logon. Static state (detected
 * domain, surrogate check, one-time log flag) is shared by all instances.
 */
public class SessionHelper
{
	
	// Session attribute that marks a session context as belonging to a "Public User"
	//   (authenticated, but without metadata).
	public final static String KEY_PUBLIC_USER = "wrs.userIsPublic";

	private static final String PROP_SURROGATE_ACTIVATE = "wrs.pfs.publicUserSurrogate.activate";
	private static final String PROP_SURROGATE_UID		= "wrs.pfs.publicUserSurrogate.uid";
	private static final String PROP_SURROGATE_PW 		= "wrs.pfs.publicUserSurrogate.pw";
	private static final String PROP_SURROGATE_DOMAIN 	= "wrs.pfs.publicUserSurrogate.domain";
	
	// Surrogate user configuration for public users
	public static final boolean PUBLIC_USER_SURROGATE_ACTIVE = PropertyHelper.getPropertyAsBool(PROP_SURROGATE_ACTIVATE, false);
	public static final String  PUBLIC_USER_SURROGATE_UID 	 = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_UID);
	public static final String  PUBLIC_USER_SURROGATE_PW 	 = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_PW);
	public static final String  PUBLIC_USER_SURROGATE_DOMAIN = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_DOMAIN);
	
	private static final String PROP_WIP_ALLOW_PUBLIC_USERS = "App.PublicIdAllowed"; 
	private static final String PROP_ALLOW_PUBLIC_USERS = "App.PublicIdAllowed";
	private static final boolean ALLOW_PUBLIC_USERS = PropertyHelper.getPropertyAsBool(PROP_ALLOW_PUBLIC_USERS, true);

	
	//  Configurable option for inter-application "transferral" logons: when true, the user context
	//      of the source session is serialized and deserialized into the new session; otherwise
	//      (or if that fails) the credential of the source session is borrowed for a new logon.
	private static final boolean USE_42_LOGON_TECHNIQUE = PropertyHelper.getPropertyAsBool("wrs.pfs.use42LogonTechnique", true);
	
	//
	//  When true, getIdentity() does not use the primary identity of the user context but
	//      looks for the identity matching the requested domain (falling back to the first identity).
	//
	private static final boolean IGNORE_PRIMARY_DOMAIN_IN_GET_IDENTITY = PropertyHelper.getPropertyAsBool("wrs.pfs.ignorePrimaryDomainInGetIdentity", false);

	private static final String DEFAULT_PRIMARY_AUTH_DOMAIN =
		PropertyHelper.getProperty("wrs.pfs.defaultPrimaryAuthDomain", "DefaultAuth");
	/**
	 * This is set once by noteDetectedDomain, from the first non-empty primary-identity domain,
	 * and is never reset.
	 */
	private static String _detectedPrimaryAuthDomain = null; // domain is captured from live user and in-use once correctly seen.
	
	// Auth domain for AMO; if configured, it is used, otherwise it is determined on first request.
	private static String _defaultAuthDomainAMO = PropertyHelper.getProperty("wrs.pfs.defaultAuthDomainAMO", null);
	
	private static boolean _needToLogPublicUserStatus = true;
	
    private UserIdentityInterface _successfulCredential = null;
	private SessionContextInterface _sessionContext = null;

	public UserIdentityInterface getSuccessfulCredential() {
		return _successfulCredential;
	}

	public SessionContextInterface getSessionContext() {
		return _sessionContext;
	}
	
	/**
	 * UNCONDITIONALLY caches the specified session context (for subsequent thread retrieval).
	 * 
	 * This method should be used sparingly and only when you know exactly what you are doing, 
	 * as it will blow away whatever past the service had previously established.
	 */
	void setSessionContext(SessionContextInterface sc){
		_sessionContext = sc;
	}
	
	/*
	 *  convenience holder for session helpers involved in a LOGON operation
	 */
    SessionHelper(){
	}

	/**
	 * Logs the user on with the given credentials and creates a new session context.
	 * Users who authenticate but have no metadata are handled as "Public Users".
	 */
	SessionContextInterface newSession(String user, String password, String domain, 
								UserServiceInterface userService, SessionServiceInterface sessionService) 
								throws UserInitializationException, CitationLogonException, 
									RemoteException, ServiceException
	{		
		// A UserInitializationException from logon is handled as the public-user case. The session
		// is flagged only after it exists, because the flag is an attribute of the session
		// context.
		boolean foundPublicUser 		= false;
		UserContextInterface userContext; 
		final Log log = getLog();
		try {
			// load user information from the server (server-side authentication).
			userContext = lowLevelLogonFromCredentials(user, password, domain, userService);
		}
		catch(UserInitializationException userInitEx){
			foundPublicUser = true;
			userContext = handlePublicUserLogon(user, log, userInitEx, userService);
		}
		log.log(Log.INFO, "  debug  - 1 - have userContext: ", userContext);
		

		// create a new Session using the newly-minted user context.
		SessionContextInterface sessionContext = null;
		try {
			sessionContext = sessionService.newSessionContext(userContext);
		}
		finally {
			if(sessionContext == null){
				destroy(userContext);
			}
		}
		
		//
		// If we found "public users to be quietly logged on" above, now that we *HAVE* a valid SC,
		// quietly mark it for future checking by reports applications.
		//	
		if(foundPublicUser){
			setPublicUserStatusInSession(sessionContext);
		}
		
		log.log(Log.INFO, "  debug  - 2 - sessionContext: ", sessionContext);
		setSessionContext(sessionContext);
		return sessionContext;
	}

	

	private UserContextInterface lowLevelLogonFromCredentials(String user, String password, 
			String domain, UserServiceInterface userService)
											throws RemoteException, ServiceException, UserInitializationException {
		// load user information from the sub-server (server-side authentication).
		return userService.newUser(user, password, domain, null, "WRS");
	}

	SessionContextInterface logonUsingOneTimePassword(UserContextInterface preliminaryUserContext, String oneTimeUser, String domain,
					UserServiceInterface userService, SessionServiceInterface sessionService) 
					throws UserInitializationException, CitationLogonException, RemoteException, ServiceException
	{		
        // Generates a one-time password for oneTimeUser and logs on with it through the normal
        // newSession path.
        final UserIdentityInterface loadedIdentity = preliminaryUserContext.getAuthServer().generatePassword(oneTimeUser);
        SessionContextInterface sc = newSession((String)loadedIdentity.getPrincipal(), (String)loadedIdentity.getCredential(),
        									domain, userService, sessionService);
        
        // if a public user is individually logged on like this, do not allow them...
        Boolean isPub = (Boolean)sc.getAttribute(KEY_PUBLIC_USER);
        // Public users may not log on this way. The session just created is destroyed before code
        // 10 is thrown.
        if((isPub != null) && (isPub.booleanValue() == true)){
        	sc.destroy();
        	throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null);
        }
        return sc;
	}
	

	
	public static Boolean checkAndHandlePublicUserStatus(SessionContextInterface sc){
		try {
			// If a PUBLIC USER login was silently accepted, their UID will show up as the word unknown
			//   (they are not in metadata).
			if("unknown".equals(sc.getUserContext().getName())){
				setPublicUserStatusInSession(sc);
			}
			return Boolean.TRUE.equals(sc.getAttribute(KEY_PUBLIC_USER));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return Boolean.FALSE;
	}
	
	private static void setPublicUserStatusInSession(SessionContextInterface sc) throws RemoteException
	{
		sc.setAttribute(KEY_PUBLIC_USER, Boolean.TRUE);
	}
	
	private UserContextInterface handlePublicUserLogon(final String uid, final Log log, 
		final UserInitializationException userInitEx, final UserServiceInterface userService)
			throws UserInitializationException, RemoteException, ServiceException, CitationLogonException
	{
		// The context carried by the exception belongs to the authenticated user who has no
		// metadata.
		UserContextInterface userContext = userInitEx.getUser();
		doOneTimePublicUserNotificationLogging(log);
		if(ALLOW_PUBLIC_USERS){
			log.log(Log.INFO, "Received 'recoverable' logon exception - user (", uid, ") DID authenticate, but has no metadata.  " +
							  "This is the 'PUBLIC USER' case, continuing."); 
			
			
			// The surrogate's context replaces the public user's context entirely. The original is
			// destroyed inside this call.
			if(PUBLIC_USER_SURROGATE_ACTIVE){
				userContext = substituteSurrogateMetadataUserForPublicUser(uid, userContext, userService);
			}
			
			// A context with no repositories cannot be used. It is destroyed and the original
			// exception is rethrown.
			List domains = userContext.getRepositories();
			if((domains != null) && !domains.isEmpty()){
				
			}
			else {
				log.log(Log.WARN, getL10N().processFormat("wrs.model.pfs.failedToRecoverPublicUser.fmt.txt", userInitEx));
				destroy(userContext);
				throw userInitEx;
			}	
		}
		else {
			// When public users are not allowed, the context is destroyed and the original
			// exception is thrown below.
			log.log(Log.WARN, getL10N().processFormat("wrs.model.pfs.publicUsersDenied.fmt.txt", uid));
			destroy(userContext);
			userContext = null;
		}
		if(userContext == null){
			throw userInitEx;
		}
		return userContext;
	}
	
	/**
	 * This swallows every exception so cleanup cannot replace the exception the caller is about to
	 * throw.
	 */
	private void destroy(UserContextInterface userContext)
	{
		try {
			userContext.destroy();
		}
		catch(Exception e){}
	}
	
	private UserContextInterface substituteSurrogateMetadataUserForPublicUser(String uid, UserContextInterface originalPublicUserContext, UserServiceInterface userService) 
		throws UserInitializationException, RemoteException, ServiceException, CitationLogonException
	{
		
		// The original context is destroyed before the surrogate logon is tried, so every path
		// below leaves nothing for the caller to clean up.
		destroy(originalPublicUserContext);
		
		if(validateSurrogateCredentails()){
			final UserContextInterface substituteUserContext;
			try {
				substituteUserContext = lowLevelLogonFromCredentials(PUBLIC_USER_SURROGATE_UID, 
											PUBLIC_USER_SURROGATE_PW, PUBLIC_USER_SURROGATE_DOMAIN, userService);
			}
			catch(Exception e){
				logBadSurrogateCredentials();
				throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null, e);
			}
			getLog().log(Log.INFO, "'PUBLIC USER' (", uid, ") accepted and transferred to surrogate guest user (", PUBLIC_USER_SURROGATE_UID, ")");
			return substituteUserContext;
		}
		throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null);
	}
	
	/**
	 * Only success is cached. With empty settings, every public-user logon re-checks and logs the
	 * failure again.
	 */
	private static boolean SURROGATE_CREDENTIALS_VALIDATED = false; 
	private boolean validateSurrogateCredentails(){
		if(SURROGATE_CREDENTIALS_VALIDATED){
			return true;
		}
		SURROGATE_CREDENTIALS_VALIDATED =   CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_UID) &&
										    CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_PW) &&
										  CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_DOMAIN);

		if(!SURROGATE_CREDENTIALS_VALIDATED){
			logBadSurrogateCredentials();
		}
		return SURROGATE_CREDENTIALS_VALIDATED;
	}
	
	private void doOneTimePublicUserNotificationLogging(Log log) {
		// we should warn users about Public User accounts at some point.  do it now.
		if(_needToLogPublicUserStatus){
			// The flag is cleared before logging, so the notice is logged at most once per class
			// load.
			_needToLogPublicUserStatus = false;  // init the flag to false for the one time this is logged
			if(ALLOW_PUBLIC_USERS){
				log.log(Log.WARN, getL10N().getString("wrs.model.pfs.publicUsersAllowed.txt"));
			}
		}
	}

	private void logBadSurrogateCredentials(){
		final String logline =  getL10N().processFormat("wrs.model.pfs.publicUserFailureBadSurrogate.fmt.txt",
				   PROP_SURROGATE_UID, PROP_SURROGATE_PW, PROP_SURROGATE_DOMAIN);
		getLog().log(Log.WARN, logline);
	}
	
	
	/**
	 * Creates a new session for a user whose session is carried over from another
	 * application, based on the user context of the source session.
	 */
	SessionContextInterface newSession(SessionContextInterface sessionContext, String domain,  
								 UserServiceInterface userService, SessionServiceInterface sessionService) 
								 throws ServiceException, RemoteException, AccessControlException
	{
		SessionContextInterface newlyLinkedSessionContext = null;

		ServiceException lastSE = null;
		
		getLog().log(Log.INFO, "Application transfer logon in process, this is the typical logon path in WRS 4.2+");

		
		// The serialize-deserialize technique can be disabled here.
		if(USE_42_LOGON_TECHNIQUE){

			// Simple serialize-deserialize technique on the UserContext.
			try {
				// The user context is round-tripped through bytes. A ServiceException here falls
				// through to the credential-borrowing path; other exceptions propagate.
				final UserContextInterface oldUserContext = sessionContext.getUserContext();
				final byte[] b = oldUserContext.toByteArray();
				final UserContextInterface newUserContext = userService.fromByteArray(b);
				newlyLinkedSessionContext = sessionService.newSessionContext(newUserContext);
				setSessionContext(newlyLinkedSessionContext);
				
				// Now cache this credential for use in AuthorizationMetadataObject Provider impls
				_successfulCredential = getIdentity(newlyLinkedSessionContext, domain);
			}
			catch(ServiceException se){
				lastSE = se;
				getLog().log(Log.INFO, "UNEXPECTED: the normal remote-to-local logon technique failed, attempting backup technique", se);
			}
		}
		
		// Borrowing runs when the serialize technique is disabled or produced no session.
		if(newlyLinkedSessionContext == null){
			try {
				newlyLinkedSessionContext = legacyLogonByBorrowingCredential(sessionContext, domain, userService, sessionService);
			}
			catch(ServiceException se){
				getLog().log(Log.DEBUG, "Exception while attempting inter-application logon.", se);
				// The first failure is kept, so a serialize failure is reported in preference to
				// the fallback's failure.
				if(lastSE == null){
					lastSE = se;
				}
			}
		}

		if(newlyLinkedSessionContext == null){
			// This always throws. With no cached exception, a CredentialLoginServiceException is
			// raised.
			throwCachedOrNewServiceException(lastSE);
		}
		// Transferred sessions raise no UserInitializationException, so public-user status is
		// detected from the user name instead.
		checkAndHandlePublicUserStatus(newlyLinkedSessionContext);
		
		return newlyLinkedSessionContext;
	}
	
	
	// this method logs in by simply using the same "credential" as was used by the user in the old system.
	private SessionContextInterface legacyLogonByBorrowingCredential(SessionContextInterface sessionContext, String domain, 
								 UserServiceInterface userService, SessionServiceInterface sessionService) 
								 throws RemoteException, ServiceException{
		// get a hold of the userid/password equivalent from the old session
		final UserIdentityInterface ui = getIdentity(sessionContext, domain);
		
		final SessionContextInterface newlyLinkedSessionContext = 
                
            newSessionContextFromCredential((String)ui.getPrincipal(), (String)ui.getCredential(),
																							domain, userService, sessionService);
		
		// also cache this credential
		_successfulCredential = ui;
		return newlyLinkedSessionContext;
		
	}
	
	
	/**
	 * Returns the primary identity of the supplied session context's user; if there is none, or primary
	 *    identities are to be ignored, the identity for the given domain or else the first identity.
	 */
	private UserIdentityInterface getIdentity(SessionContextInterface sourceSessionContext, String domain) throws RemoteException 
	{
		final UserContextInterface userContext = sourceSessionContext.getUserContext();
		final UserIdentityInterface primary = getPrimaryIdentity(userContext);
		
		// An IllegalArgumentException is thrown when the context has no identities at all.
		// Otherwise this returns the domain's identity or, failing that, the first identity.
		if((primary == null) || IGNORE_PRIMARY_DOMAIN_IN_GET_IDENTITY){	
			final List identities = userContext.getIdentities();
			if((identities == null) || identities.isEmpty()){
				throw new IllegalArgumentException("Source session to 'copy' is invalid, it has no 'identities'");
			}
			else {
				UserIdentityInterface ui = null;
				try {
					ui = userContext.getIdentityByDomain(domain);
				}
				catch(RemoteException re){}// ignored, falls back to the first identity
				
				if(ui != null){
					return ui;
				}
				else {
					return (UserIdentityInterface)identities.get(0);
				}
			}
		}
	
		return primary;
	}
	

	
	/**
	 * The first primary identity wins, and its domain is recorded for the AMO default. A null
	 * context or a ClassCastException gives null, with a warning logged.
	 */
	public static UserIdentityInterface getPrimaryIdentity(final UserContextInterface c) throws RemoteException 
	{
		UserIdentityInterface pid = null;

		final Log log = getLog();
		try
		{
			if(c != null){
				for(final Iterator iter = c.getIdentities().iterator(); iter.hasNext(); )
				{
					final UserIdentityInterface ui = (UserIdentityInterface)iter.next();
					if(ui.isPrimary()){ 
						pid = ui;
						noteDetectedDomain(ui.getDomain());
						break;
					}
				}		
			}
			if(pid == null){
				log.log(Log.WARN, "could not locate primary identity for: ", c);
			}
			
			// The guard avoids a second getIdentities call when level 10000 is off.
			if(log.willLog(Log.DEBUG)){
				log.log(Log.DEBUG, "primary identity [", pid, "] found from list [", (c != null ? c.getIdentities() : null), "]");
			}
		}
		catch(ClassCastException e)
		{
			log.log(Log.WARN, e);
		}
		
		return pid;
	}

	/**
	 * Returns the domain configured via wrs.pfs.defaultAuthDomainAMO; if none is configured, the
	 * first detected primary auth domain is used, otherwise the default primary auth domain.
	 * 
	 * @return	a domain for which to connect when doing basic authorization math internally.
	 */
	public synchronized static String getDefaultAuthDomainForAMO(){
		// Resolution order is: configured value, then detected domain (kept permanently once
		// used), then DEFAULT_PRIMARY_AUTH_DOMAIN. The last one is not stored, so a later
		// detection still takes effect.
		String s = _defaultAuthDomainAMO;
		if(s == null){
			// if no default auth domain configured and user has logged in already, use
			if(_detectedPrimaryAuthDomain != null){
				_defaultAuthDomainAMO = _detectedPrimaryAuthDomain;
				s = _defaultAuthDomainAMO;
				getLog().log(Log.INFO, "setting auth domain for AMO: ", _defaultAuthDomainAMO);
			}
			else {
				s = DEFAULT_PRIMARY_AUTH_DOMAIN;
				getLog().log(Log.INFO, "auto domain for AMO, assuming: ", s);
			}
		}

		return s;
	}
	
	/**
	 * Synchronized on the class, together with getDefaultAuthDomainForAMO, so the detected domain
	 * is read and written under one lock.
	 */
	private synchronized static void noteDetectedDomain(final String s){
		if((_detectedPrimaryAuthDomain == null) && CommonUtils.isNotEmpty(s)){
			_detectedPrimaryAuthDomain = s;
			getLog().log(Log.INFO, "detected auth domain: ", s);
		}
	}

	
	/**
	 * Logs on with the given credential and creates and caches a new session context.
	 * 
	 * @return the new session context
	 */
	private SessionContextInterface newSessionContextFromCredential(String user, String password, String domain, 
			UserServiceInterface userService, SessionServiceInterface sessionService
			) throws ServiceException, RemoteException {
		final SessionContextInterface sessionContext;
		UserContextInterface userContext = null;
		try {
			userContext = lowLevelLogonFromCredentials(user, password, domain, userService);
		} catch (UserInitializationException e) {
			// User was authorized but not defined in repository; proceed anyway.
			userContext = e.getUser();
		}
		sessionContext = sessionService.newSessionContext(userContext);
		setSessionContext(sessionContext);
		return sessionContext;
	}
	
	private void throwCachedOrNewServiceException(final ServiceException se) throws ServiceException {
		// ServiceException is a RuntimeException here, so the cached one is rethrown as-is and
		// unchecked.
		RuntimeException re = se;
		final L10N loc = getL10N();
		if(re == null){
			re = new CredentialLoginServiceException(loc.getString("wrs.model.pfs.interapplicationXferNoLogonCredential.txt"));
		}
		getLog().log(Log.WARN, loc.getString("wrs.model.pfs.interapplicationLogonFailed.txt"), re);
		throw(re);
	}

	
	
	static void fixupSessionAndUserContext(SessionContextInterface sc, String sessionID)
		throws RemoteException
	{
		// A null context is ignored. An existing session link and a non-empty name are never
		// overwritten.
		if(sc == null){
			return;
		}
		final UserContextInterface uc = sc.getUserContext();
		if(uc.getSessionContext() == null){
			uc.setSessionContext(sc);
		}
		if(CommonUtils.isEmpty(uc.getName())){
			uc.setName(sessionID); // session ID is used as the name
			getLog().log(Log.DEBUG, "NOTE: userContext did not have a 'name' - corrected.");
		}
	}
	

	
	private static Log getLog(){
		return LogHelper.getLogWOSession(SessionHelper.class);
	}
	
	private static L10N getL10N(){
		return L10N.getL10N((Locale)null);
	}
}
