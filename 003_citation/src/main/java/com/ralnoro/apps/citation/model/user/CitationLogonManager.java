package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.pfs.PFSHelperInterface;
import com.ralnoro.apps.citation.model.pfs.SessionHelper;
import com.ralnoro.apps.citation.model.repository.FileXfer;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.security.LoginServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserInitializationException;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//********************************************************************
/**
 * 
 * This class contains the routines for logging users on and off.  
 * 
 * @see com.ralnoro.apps.citation.model.user.ClientSidePooling
 *
 */
//********************************************************************
public class CitationLogonManager 
{
	private static final String REMOTE_SESSION_ID = "REMOTE_SESSION_ID";

	/** if true, an invalid credential is replaced by the development credential (testing only) */
	private static final boolean _testingSubstituteDevelCredential  =
		PropertyHelper.getPropertyAsBool("wrs.logonManager.substituteDevelCredential", false);

	/** print session context after user successfully logs on */
	private static final boolean _dumpLogonContext = 
		PropertyHelper.getPropertyAsBool("wrs.logonManager.dumpLogonContext", false);
	
	/** 
	 * If true, users will be allowed to log on more than once
	 */
	private static final boolean ALLOW_DUPLICATE_LOGONS = 
		PropertyHelper.getPropertyAsBool("wrs.logonManager.allowDuplicateLogons", true);

	/**
	 * If App Servers are performing Client Side Pooling, the pooling id of the component
	 * is placed in the user's session context under the key below.
	 */
	private static final String CLIENT_SIDE_POOL_USER_KEY_IN_SESSION_CONTEXT =
		"com.ralnoro.services.connection.platform.privilegedUserNameKey";
	
	/** 
	 * If true, a logon notice is sent by mail after each successful logon
	 */
	private static final boolean DEBUG_EMAIL_POST_LOGON = 
		PropertyHelper.getPropertyAsBool("wrs.citationLogonManager.emailLogonSuccess", false);

	/**
	 * When an "@SASPW" logon is performed, activate password maintenance
	 * for the logged on user.
	 */
	private static final boolean ACTIVATE_PW_MAINT_FOR_SASPW_NAMES =
		PropertyHelper.getPropertyAsBool("wrs.logonManager.activatePWMaintForAtSASPWNames", true);

	/** 
	 * If an @SASPW user gets logged in, should their LocalAdminMode be 
	 * enabled for the domain of the logon?
	 */
	private static final boolean SPECIAL_USER_SERVICE_HANDLING_FOR_SASPW_NAMES =
		PropertyHelper.getPropertyAsBool("wrs.logonManager.specialUserSerciceHandlingForAtSASPWNames", true);
	
	// nulled at the beginning and populated lazily on demand.
	private SessionScopeManager __sessionScopeManager;	
	private HttpSession _initiatingHttpSession;
	
	public CitationLogonManager(HttpServletRequest req)
	{
		// A null request leaves the manager with no HTTP session. Otherwise getSession() creates a
		// session if none exists.
		_initiatingHttpSession = (req == null) ? null : req.getSession();
	}

	public CitationLogonManager(HttpSession hs)
	{
		_initiatingHttpSession = hs;
	}

	//********************************************************************
	/**
	 * Used by jsp's to create a drop-dialog list of possible logon domains   
	 * @return List of strings
	 */
	public static List getPossibleLogonDomains()
	{
		return PFSFactory.getHelper().getLogonDomain();
	}


	//********************************************************************
	private SessionScopeManager getSessionScopeManager()
	{
		// The manager is looked up once and kept for the life of this object.
		if (__sessionScopeManager==null)
			__sessionScopeManager = SessionScopeManager.getSessionScopeManager(_initiatingHttpSession);
		return __sessionScopeManager;
	}

	
	//********************************************************************
	/**
	 * Pull the L10N instance off of the session scope manager.
	 */
	private L10N getL10N()
	{
		return getSessionScopeManager().getL10N();
	}

	//********************************************************************
	private Log getLog()
	{
		return getSessionScopeManager().getLog(this);
	}

	//********************************************************************
	/**
	 * Static call to logon a user and return the session scope manager 
	 * for other processing.
	 * @param req	The current HttpServletRequest object
	 * @param cred	A complete credential object containing the full set
	 * 				of options needed for logon.  
	 * @return A session scope manager for this web session
	 * @throws CitationLogonException
	 */
	public static SessionScopeManager logonUserAndReturnSession
		(HttpServletRequest req, CitationLogonCredential cred)
		throws CitationLogonException, NullPointerException
	{
		return
			new CitationLogonManager(req).logonUserAndReturnSession(cred);
	}

	//********************************************************************
	/**
	 * @param cred
	 * @throws CitationLogonException
	 */
	public SessionScopeManager logonUserAndReturnSession(CitationLogonCredential cred)
		throws CitationLogonException
	{
		logonUser(cred);
	
		return getSessionScopeManager();
	}


	//********************************************************************
	//********************************************************************
	/**
	 * Attempts to log a user on to the server.  
	 *<br>
	 *After completion, logon status can be found by checking for Exceptions
	 *and/or by calling isLoggedOn
	 */
	public void logonUser(CitationLogonCredential cred)
		throws CitationLogonException
	{
		getLog().log(Log.INFO, "BEFORE LOGON: ", cred);
		
		String logMsg = getLogonCredentialLogMsg(cred);
		
		try
		{
			logonUserNow(cred);
		}
		catch (CitationLogonException cle)
		{
			// The failure is recorded under the name from the credential as given, before any
			// substitution made in validityCheck.
			KeyUserActionLog.instance().logLogonFailure(cred.getName(), cle);
			logLogonEyecatcher(logMsg, cle);
			throw cle;
		}
		
		KeyUserActionLog.instance().logSuccessfulLogon(getSessionScopeManager());
		logLogonEyecatcher(logMsg, null);
	}


	//********************************************************************
	/**
	 * Records a logon made outside logonUser (the session filter logs the session on from the
	 * platform's session), as logonUser does after a successful logon.
	 */
	public static void publishLogonEvent(SessionScopeManager ssm, CitationLogonCredential cred)
	{
		KeyUserActionLog.instance().logSuccessfulLogon(ssm);
		ssm.getLog(CitationLogonManager.class).log(Log.WARN,
			"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n",
			"LOGON COMPLETED for ", cred, " (# " + ssm.getSessionNum() + ")");
	}

	//********************************************************************
	//********************************************************************
	private void logonUserNow(CitationLogonCredential cred)
		throws CitationLogonException
	{
		// validityCheck returns null when this session is already logged on with an equal
		// credential. The early return below then skips the whole logon, but logonUser still
		// records it as a successful logon.
		cred = validityCheck(cred);
		
		if (cred == null)
			return; // already logged on
		
		SessionScopeManager sessionScopeManager = getSessionScopeManager();
		
		try
		{
			// While a fatal repository configuration problem exists, every logon fails with code
			// 12.
			if(RepositoryHealthInfo.fatalReposConfigProblemExists())
			{
				// Deactivate login until there is a reinit or we restart 
				throw new CitationLogonException(CitationLogonException.FATAL_REPOSITORY_CONTENT_ERROR, cred);
			}
	
			// Obtain the session context via the portal transfer or by logging on
			SessionContextInterface sessionContext;
			
			if  (cred.isFromRemoteWithARemoteId())
				sessionContext = getContextFromPortal(cred);
			else
			{
				PFSHelperInterface helper = PFSFactory.getHelper();
				helper.initPlatformServicesIfNecessary();
				
				// This flag is cleared in notifySessionManagerOfLogon once the session manager has
				// been told of the logon.
				sessionScopeManager.setIsLoggingOn(true);
				
				try
				{
					if(cred.isUseOneTimePassword())
					{
						// A one-time-password logon is made through the context of the metadata-write
						// session, not with a password from the credential.
						sessionContext = helper.logonUsingOneTimePassword
							(MultiSessionManager.instance().getSessionForMetadataWrite().getSessionContext(),
							cred.getName(), cred.getDomain());
					}
					else
						sessionContext = helper.logon(cred.getName(), cred.getPassword(), cred.getDomain());
				}
				catch (Exception logonExc)
				{
					sessionScopeManager.setIsLoggingOn(false);
					throw logonExc;
				}
			}
	
			// This must come before the two calls below, because notifySessionManagerOfLogon reads
			// the context back from the credential.
			cred.setSessionContext(sessionContext);
			
			attemptToPutUserInPool(sessionContext, cred);			
			
			notifySessionManagerOfLogon(cred);
			
			// Duplicates are destroyed only after the session manager knows of this logon, so the
			// current session is the one compared against.
			maybeDestroyDuplicateLogons();
	
			if  (cred.isFromRemote())
			{
				WorkRequest t = sessionScopeManager.getWorkRequestOrNull();
				// The new work request is built from the previous one, which may be null.
				WorkRequest nuPendWR = new WorkRequest(sessionScopeManager, cred, t);
				sessionScopeManager.setWorkRequest(nuPendWR);
				sessionScopeManager.getLog(this).log(Log.INFO, "TRANSFER Logon Succeeded: ", nuPendWR);
				registerRemoteSession(cred);
			}
			else
				FileXfer.specialImageUploadIfNeeded(sessionScopeManager); 
			
			
			Capabilities caps = sessionScopeManager.getCapabilities();
			// A prohibited user is logged off before the exception is thrown, so no logged-on
			// session is left behind.
			validatePermissionToUseWRS(sessionScopeManager, caps);
	
			// This runs after the permission check, so a prohibited @SASPW user never gets
			// password maintenance or local admin mode.
			fixupAtSASPWLogons(cred, sessionScopeManager);
					
			sessionScopeManager.getLog(this).log(Log.DEBUG, "Post logon: ", caps);
		}	
		// let CitationLogonException pass through before it is caught by 
		// the less specific catch blocks below
		catch(CitationLogonException e)
		{			
			throw e;
		}
		catch(UserInitializationException exc)
		{
			throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, cred, exc);
		}
		catch (CredentialLoginServiceException lse)
		{
			throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred, lse);
		}
		catch (LoginServiceException lse)
		{
			throw new CitationLogonException(CitationLogonException.SERVER_DOWN, cred, lse);
		}
		catch (AccessControlException lse)
		{
			throw new CitationLogonException(CitationLogonException.ACCESS_CONTROL_EXCEPTION, cred, lse);
		}
		catch (Exception exc)
		{
			// Any other failure is logged with a localized message and reported as code 7, the
			// same code as a login service failure.
			SessionScopeManager s = sessionScopeManager;
			String errMsg = s.getL10N().getString("wrs.util.unexpectedLogonError.txt"); 
			s.getLog(this).log(Log.WARN, errMsg, exc);
			
			throw new CitationLogonException(CitationLogonException.SERVER_DOWN, cred, exc);
		}
	}

	//********************************************************************
	private void fixupAtSASPWLogons(CitationLogonCredential cred, SessionScopeManager sm)
	{
		if (cred.isAtSASPWLogon())
		{
			if(ACTIVATE_PW_MAINT_FOR_SASPW_NAMES)
			{
				sm.getChallengeHandler().overrideAndActivatePasswordMaintenance();
			}
			
			if (SPECIAL_USER_SERVICE_HANDLING_FOR_SASPW_NAMES)
			{
				try 
				{
					// A null domain, like the trusted domain, leaves local admin mode off. A
					// failure here is logged and does not fail the logon.
					String dom = cred.getDomain();
					// trusted domain logons are left alone
					if (dom != null && !dom.equals(WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN))
					{ 
						sm.getUserContext().enableLocalAdminMode(dom);
					}
				}
				catch (Exception exc)
				{
					getLog().log(Log.WARN, exc);
				}
			}
		}
	}

	//********************************************************************
	/**
	 * Register the remote session id and place the remote session in the HTTP session
	 * @param cred
	 */
	private void registerRemoteSession(CitationLogonCredential cred)
	{
		SessionScopeManager sm = getSessionScopeManager();
		RemoteSessionManager rsm = sm.getRemoteSessionManager();
		rsm.registerRemoteSessionId(cred);
		rsm.placeRemoteSessionInHttpSession();
 	}

	//********************************************************************
	/**
	 * @param sessionScopeManager
	 * @throws CitationLogonException
	 */
	private void validatePermissionToUseWRS
		(SessionScopeManager sessionScopeManager, Capabilities caps)
		throws CitationLogonException
	{
		if (caps.isProhibited())
		{
			CitationLogonCredential creds = sessionScopeManager.getLogonCredential();
			CitationLogonException cle =
				new CitationLogonException(CitationLogonException.SPECIFIC_USER_DENIED, creds);
			String errMsg = 
				getL10N().processFormat("error.specific.user.not.allowed.log.fmt.txt", creds);
			getLog().log(Log.WARN, errMsg);
			// Logging off first means the exception leaves no logged-on session.
			sessionScopeManager.logoff();
			throw cle;
		}
	}

	//********************************************************************
	/**
	 * Attempt to put user into defined server side pool.
	 * @param sci
	 * @param cred
	 */
	private void attemptToPutUserInPool
		(SessionContextInterface sci, CitationLogonCredential cred)
	{
		if (! ClientSidePooling.isActive())
			return; // not active
		
		Log l = getLog();
		String poolId = determineMyClientSidePoolKey(cred);
		
		// There are three outcomes. A pool key sets the context attribute. Encrypted-password or
		// one-time-password logons are left out of the pool on purpose. In any other case the key
		// is missing and a misconfiguration is logged.
		if (CommonUtils.isNotEmpty(poolId))
		{
			l.log(Log.DEBUG, cred.getEffectiveName(), ": mapping to server pool id: ", poolId);
			try
			{
				sci.setAttribute(CLIENT_SIDE_POOL_USER_KEY_IN_SESSION_CONTEXT,
					poolId);
			}
			catch (Exception exc)
			{
				l.log(Log.WARN,
					getL10N().getString("wrs.util.unexpectedErrorAccessingSession.txt"), 
					exc);
			}
		}
		else if (cred.isAllowSasEncryptedPw() || cred.isUseOneTimePassword())
		{ }  // that's fine, it just means they aren't pool members..
		else
			// pooling is active, but no pooling admin key is available
			l.log(Log.WARN, getL10N().getString("wrs.util.performance.clientPoolingMisconfigured.txt"));
	}		

	//********************************************************************
	private String determineMyClientSidePoolKey(CitationLogonCredential cred)
	{
		String poolId = null;

		// These logons never get a pool key, whatever ClientSidePooling holds.
		if  (cred.isAllowSasEncryptedPw() || cred.isUseOneTimePassword())
			poolId = null;
		else
		{
			ClientSidePooling csp = ClientSidePooling.instance();
			poolId = csp.getPoolingAdminKey();
		}
		return poolId;
	}

	//********************************************************************
 	/**
	 * @param cred
	 * @throws RemoteException
	 */
	private void notifySessionManagerOfLogon(CitationLogonCredential cred)
		throws RemoteException
	{
		SessionContextInterface sci = cred.getSessionContext();
		// This is null when the attribute is absent, is not a Boolean, or cannot be read.
		Boolean pub = determinePublicStatus(sci);
		SessionScopeManager sm = getSessionScopeManager();

		LogHelper sessionOrAProxy = new LogHelper(sci);
		
		sm.noteLogonHasCompleted(cred, sessionOrAProxy, pub);
		sm.setIsLoggingOn(false);
		
		// initialize capabilities and challenge handler now
		sm.getCapabilities();
		sm.getChallengeHandler();

		Log l = sm.getLog(this);

		if (_dumpLogonContext)
		{
			l.log(Log.INFO, 
				"**\n** ", cred.getName(), " JUST LOGGED ON - Debug print requested\n**\n",
				Formatter.toString(sci),
				"\n**",
				Formatter.toString(sci.getUserContext()));
		}
		else
			l.log(Log.INFO, "LOGON COMPLETED for ", cred.getName());
		
		if (DEBUG_EMAIL_POST_LOGON )
		{
			MailCarrier ml = new MailCarrier(sm);
			ml.sendLogonNotice();
		}
		
	} // notifySessionManagerOfLogon
	
	//********************************************************************
	/**
	 * @param sci
	 * @return the "wrs.userIsPublic" attribute, or null if it is not available
	 */
	private Boolean determinePublicStatus(SessionContextInterface sci)
	{
		Boolean b = null;
		try
		{ 
			b = (Boolean) sci.getAttribute("wrs.userIsPublic");
		}
		catch(Exception e)
		{ // attribute is optional
		}
		
		return b;
	}

	//********************************************************************
	private void maybeDestroyDuplicateLogons()
	{
		// The default is true, so duplicates are destroyed only when the property is set to false.
		if (ALLOW_DUPLICATE_LOGONS == false)
			MultiSessionManager.instance().destroyDuplicateLogons(getSessionScopeManager());
	}

	//********************************************************************
	/**
	 * Used to log on a user from the facade.. builds credential then call normal manager
	 * @param sci	session context of the facade user
	 * @throws CitationLogonException
	 */
	public SessionScopeManager logonUserFromFacade(SessionContextInterface sci)
		throws CitationLogonException
	{
		try
		{
			// This path skips validityCheck and the logon-outcome logging in logonUser. The
			// session context comes in already logged on.
			CitationLogonCredential cred = toLogonCredential(sci);
			
			attemptToPutUserInPool(sci, cred);
			
			SessionScopeManager sm = getSessionScopeManager();
			Capabilities caps = sm.getCapabilities();
			
			// The product is set before notifySessionManagerOfLogon runs.
			caps.setProduct(Capabilities.PRODUCT_CODE_FACADE);
			
			notifySessionManagerOfLogon(cred);
			
			return sm;
		}
		catch(CitationLogonException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new CitationLogonException(CitationLogonException.INTERNAL_ERROR, null, e);		
		}
	}

	//********************************************************************
	/**
	 * Used to log on a user from a non web environment.. 
	 * builds credential then call normal manager.
	 * @param fullyQualifiedId	user name
	 * @throws CitationLogonException
	 */
	public SessionScopeManager logonUserFromDisconnectedFacade
		(String fullyQualifiedId)
		throws CitationLogonException
	{
		// With no password, validityCheck accepts this only for a credential that allows trusted
		// logon or a one-time password, or one that comes from a remote source.
		CitationLogonCredential  clc = 
			new CitationLogonCredential(fullyQualifiedId, null, null); // no credential pw
		
		logonUser(clc);
		SessionScopeManager sm = getSessionScopeManager();
		Capabilities caps  = sm.getCapabilities();

		// Here the product is set only after logonUser has finished.
		caps.setProduct(Capabilities.PRODUCT_CODE_FACADE);								
		return sm;
	}
	
	//********************************************************************
	// Builds a logon credential from the first identity of the session context
	//
	private CitationLogonCredential toLogonCredential(SessionContextInterface sci)
		throws CitationLogonException, IllegalArgumentException, RemoteException
	{
		if (sci != null)
		{ }
		else
			throw new IllegalArgumentException
				("Unexpected null passed as sessionContext to CitationLogonManager");
	
		List identities = sci.getUserContext().getIdentities();
		// No identities means no credential can be built, so this fails with code 1. Only the
		// first identity is used below.
		if (identities.isEmpty())
			throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, null);
		
		Log prepLog = SessionScopeManager.getLogWOSession(this);
		// Checking willLog first avoids building the identity string when the level is off.
		if (prepLog.willLog(Log.DEBUG))
			prepLog.log(Log.DEBUG, "Source session context identities [", identitiesToStr(identities),"]");
			
		UserIdentityInterface uii = (UserIdentityInterface) identities.get(0);
		CitationLogonCredential cred = new CitationLogonCredential(
			uii.getPrincipal().toString(),	uii.getCredential().toString(), uii.getDomain());
		
		cred.setSessionContext(sci);
		return cred;
	}

	//********************************************************************
	/**
	 * Lists the identities for logging, with passwords suppressed.
	 */
	private String identitiesToStr(List identities)
	{
		StringBuffer sb = new StringBuffer(200); 
		Iterator it = identities.iterator();
		int count = 1;
		while(it.hasNext())
		{
			sb.append("\n\t").append(count).append(" ");
			UserIdentityInterface uii = (UserIdentityInterface) it.next();
			// Only the name and domain are written. The password is always replaced by
			// "-suppressed-".
			sb.append("name(").append(uii.getPrincipal()).append("), ")
			  .append("pw(").append("-suppressed-").append("), ")
			  .append("domain(").append(uii.getDomain()).append(")");			
			count++;
		}
		
		return sb.toString();
	}
	
	//********************************************************************
	private SessionContextInterface getContextFromPortal(CitationLogonCredential cred)
		throws CitationLogonException
	{
		Log prepLog = SessionScopeManager.getLogWOSession(this);
		SessionContextInterface sci;
		try
		{
			L10N l10n = L10N.getThreadL10N();
			String txt = l10n.processFormat("wrs.util.portalXfer.fmt.txt", cred);
			prepLog.log(Log.INFO, txt);
			String portalId = cred.getBipSessionId();
			SessionContextInterface bipPortalTransferedSession = 
				PFSFactory.getHelper().locateSessionByKey(portalId);
			
			// A portal id with no matching session fails with code 4.
			if (bipPortalTransferedSession != null)
				; // continue
			else
			{
				CitationLogonException cle = 
					new CitationLogonException(CitationLogonException.PORTAL_BAD_SESSIONID, cred);
				prepLog.log(Log.ERROR, 
					l10n.getString("wrs.util.portalXferBadSessionId.txt"), 
					cle);
				
				throw cle;				
			}
			
			cred.setRemoteSessionContext(bipPortalTransferedSession);
			prepLog.log(Log.INFO, "Located remote session context...processing");
			
			if (getSessionScopeManager().isLoggedOn())
			{
				CitationLogonCredential oldCred = getSessionScopeManager().getLogonCredential();
				// A transfer carrying the session id already in use reuses the existing session
				// context and copies the old name, password and domain. A different id fails with
				// code 6 and leaves the current logon in place.
				if(portalId.equals(oldCred.getBipSessionId()))
				{
					prepLog.log(Log.INFO, 
						"Portal logon while still logged on...OK");
					sci = getSessionScopeManager().getSessionContext();
	
					// Set credential information
					cred.setName(oldCred.getName());
					cred.setPassword(oldCred.getPassword());
					cred.setDomain(oldCred.getDomain());
				}
				else
				{
					// the current logon stays good; the portal user has to log out
					// and use the new credential
					cred.setRemoteSessionContext(null);
					prepLog.log(Log.INFO, 
						"PORTAL USER - Old & New credential clash, Upper Layer should log out & use new credential: OLD (",
						oldCred,  "), NEW (", cred, ").");
					
					throw new CitationLogonException
						(CitationLogonException.PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID, cred);
				}
			}
			else // Proceed with normal logon.
			{
				// If the portal user's domain can be found, it is used as the default domain for
				// this logon.
				String alternateDefaultDomain = 
					WorkRequest.getDomainPortalUserUsed(bipPortalTransferedSession, cred.getBipSessionRequestId());
				
				SessionHelper helper =
					PFSFactory.getHelper().logon(bipPortalTransferedSession, alternateDefaultDomain);
				
				sci = helper.getSessionContext();
				UserIdentityInterface uii = helper.getSuccessfulCredential();
			
				// With no successful identity, the credential keeps its old values. An empty name
				// then fails with code 0.
				if (uii != null)
				{
					cred.setName(uii.getPrincipal().toString());
					cred.setPassword(uii.getCredential().toString());
					cred.setDomain(uii.getDomain());
				}
				prepLog.log(Log.DEBUG, "Our updated credential [", cred, "]");
				
				if (CommonUtils.isEmpty(cred.getName()))
					throw new CitationLogonException(CitationLogonException.NO_USER_NAME, cred);
			}
		
			// The remote session id is stored only when it is non-empty. In the reuse branch it
			// goes onto the existing session context.
			if (CommonUtils.isNotEmpty(portalId))
				sci.setAttribute(REMOTE_SESSION_ID, portalId  );
		}
		catch (CitationLogonException cle)
		{
			throw cle;
		}
		catch (AccessControlException acl)
		{
			throw new CitationLogonException(CitationLogonException.ACCESS_CONTROL_EXCEPTION, cred, acl);
		}
		catch (Exception exc)
		{
			throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred, exc);
		}
		prepLog.log(Log.INFO, "Session located via portal xfer! ", cred);
		return sci;
	}

	//********************************************************************
	/**
	 * Logs off any existing session and creates a new, empty one for this browser.
	 *
	 * @param req
	 */
	public static void logoutAndCreateEmptySession(HttpServletRequest req)
	{
		// attempt to log off any existing session
		SessionScopeManager sm = SessionScopeManager.getSessionScopeManager(req);

		// A request with no session scope manager goes straight to creating the new session.
		if (sm != null)
		{	
			Log l = sm.getLog(CitationLogonManager.class);
			l.log(Log.INFO,"Special logoff processing allowing new logon for this browser");
			sm.logoff();
		}
		
		// null out old SM reference
		RequestScopeManager.removeRequestScopeManager(req);

		// getting a new session create new instance of SessionScopeManager, also
		req.getSession(true);
		sm = SessionScopeManager.getSessionScopeManager(req);
		
		Log l = sm.getLog(CitationLogonManager.class);
		l.log(Log.INFO,"Proceeding w/ new logon");
	}

	//********************************************************************
	//********************************************************************
	/**
	 * 
	 * @param cred - incoming request credential
	 * @return null if already logged on with the same credential, the credential to use otherwise
	 * @throws CitationLogonException if session already logged on w/ incompat defn
	 */
	private CitationLogonCredential validityCheck(CitationLogonCredential cred)
		throws CitationLogonException
	{
		CitationLogonException cle;
		
		// The capacity check runs first, so even a re-logon with the same credential is refused
		// with code 8 when no more logons are allowed.
		if (MultiSessionManager.instance().isAnotherLogonAllowed())
		{ } // fall through
		else
		{
			cle = new CitationLogonException(CitationLogonException.TOO_MANY_CURRENT_USERS, cred);
			throw cle;
		}
		
		// A remote credential with an empty password returns here, before the logged-on and
		// password checks. getContextFromPortal compares it with the current logon later.
		if (cred.isFromRemote() && CommonUtils.isEmpty(cred.getPassword()))
		{
			// remote logon without password is checked later
			return cred;
		}

		if (getSessionScopeManager().isLoggedOn())
		{ 
			// Only an equal credential counts as a re-logon. Any other credential on a logged-on
			// session fails with code 2 instead of replacing the logon.
			if (cred.equals(getSessionScopeManager().getLogonCredential()))
			{ 
				getLog().log(Log.INFO, "Valid user is 're-logging on'...OK");
				cred = null; 
			}
			else
			{ 
				cle = new CitationLogonException(CitationLogonException.ALREADY_LOGGED_ON, cred);
				throw cle;
			}
			
		}
		else if 
			(cred.isAllowSasEncryptedPw() == false
			&& CommonUtils.isNotEmpty(cred.getPassword())
			&& cred.getPassword().toLowerCase().trim().startsWith("{sas"))
		{
			// encrypted passwords are not accepted here
			String errMsg = getL10N().processFormat("wrs.util.logon.password.security.violation.fmt.txt", cred);
			getLog().log(Log.ERROR, errMsg);				
			cle = new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred);
			throw cle;
		}
		else if  (CommonUtils.isEmpty(cred.getPassword())
			&& !cred.isAllowTrustedLogon()
			&& !cred.isUseOneTimePassword())
		{
			cle = new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, cred);
			throw cle;
		}
		else if (cred.isInvalid())
		{
			// When the substitute property is on, an invalid credential is replaced rather than
			// rejected, and the logon continues with the substitute.
			if (_testingSubstituteDevelCredential)
				cred = CitationLogonCredential.getDevelCredential();
			else
			{
				cle = new CitationLogonException(CitationLogonException.NO_USER_NAME, cred);
				throw cle;
			}
		}
		return cred;
	}

	//********************************************************************
	/**
	 * Logs an eyecatcher for the end of a logon attempt
	 * @param logMsg
	 * @param exc	the failure, or null on success
	 */
	private void logLogonEyecatcher(String logMsg, Exception exc)
	{
		if (exc == null)
		{
			// A successful logon adds the session number when a session scope manager is
			// available.
			SessionScopeManager sm = getSessionScopeManager();
			if (sm != null)
				getLog().log(Log.WARN, 
					"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n", 
					logMsg, " (# " + sm.getSessionNum() + ")");
			else
				getLog().log(Log.WARN, 
					"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n", 
					logMsg);
		}
		else
			getLog().log(Log.WARN, 
				"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n",
				logMsg, exc);
	}

	//********************************************************************
	/**
	 * @param cred
	 * @return message describing the logon being initiated
	 */
	private String getLogonCredentialLogMsg(CitationLogonCredential cred)
	{
		Date d = new Date(); 
		String logMsg;
		logMsg = L10N.getThreadL10N().processFormat("wrs.util.initiatingLogon.fmt.txt", cred, d, d);
		return logMsg;
	}
}
