package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.webservices.SessionManager;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Managed session for Roambi services.  Attempts logon upon creation.
 * 
 * <p>
 *  Logs sessions on and off upon client request, sharing the same 'core' of session management
 *  logic from normal web viewer convention.
 *  
 *<p> throws CitationLogonException upon failed logon attempts.
 
 *
 */
public final class RoambiSessionMgr {

	/**
	 * Property key is used as spelled. Defaults to DefaultAuth.
	 */
	private static final String AUTH_DOMAIN =PropertyHelper.getProperty("wrs.roabmiSessionMgr.authDomain", "DefaultAuth");

	/**
	 * Shared across all instances. Incremented only after a successful logon and decremented only
	 * when a live session is completed.
	 */
	private static final AtomicInteger _numActiveSessions = new AtomicInteger(0) ;	
	
	private Credential _cred;
	private SessionScopeManager _ssm;

	public RoambiSessionMgr(Credential cred) throws CitationLogonException {
		_cred=cred;
		
		// Rejected before any logon is attempted.
		if (_cred == null) {
			throw new CitationLogonException(CitationLogonException.NO_USER_NAME,null);
		}
		ensureLoggedOn();

	}
	/**
	 * ensures logged on, logging on if no session exists yet.
	 * throws CitationLogonException upon failed logon attempts.
	 */
	private final void ensureLoggedOn() throws CitationLogonException {
		if (_ssm == null) {
			UserCredential uc = new UserCredential();
			uc.setUserName(_cred.getUserId());
			uc.setUserPw(_cred.getPw());
			uc.setUserAuthenticationDomain(AUTH_DOMAIN);
			uc.setProductCode(UserCredential.PRODUCT_CODE_FACADE_ROAMBI);
			_ssm = SessionManager.instance().getSession(uc);

			_ssm.getLog(this).log(Log.INFO, "web service logon completes: ", _ssm);

			// A failed logon comes back as a public-user session rather than an exception, so it
			// is turned into code 10 here and is not counted.
			if (_ssm.isPublicUser()) { //logon failed
				SessionScopeManager failed = _ssm;
				_ssm = null;
				throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, failed.getLogonCredential());
			}
			_numActiveSessions.incrementAndGet();
		}
	}
	
	/**
	 * returns the session, logging on again if needed
	 */
	public synchronized SessionScopeManager getSSM() throws IllegalStateException {
		// After complete() this logs on again with the stored credential and counts the new
		// session.
		if (_ssm == null) {
			try {
			ensureLoggedOn();
			}
			catch(CitationLogonException cle) {
				throw new IllegalStateException("Unexpected: should already be logged on, but was not.  Attempting new logon failed", cle);
			}
		}
		return _ssm;
	}
	
	/**
	 * convenience method for: complete if not null
	 * @param ssm
	 */
	public static void complete(RoambiSessionMgr ssm) {
		if (ssm != null) {
			ssm.complete();
		}
	}

	/**
	 * logoff ("complete") the session manager, if not already logged off
	 * 
	 */
	private synchronized void complete() {
		// A second call does nothing, so the counter is never decremented twice for one session.
		if (_ssm != null) {
			SessionManager.instance().logoffSession(_ssm);
			_ssm=null;
			_numActiveSessions.decrementAndGet();
		}
	}
	
	/**
	 * get number of sessions currently logged on through this class.
	 */
	public static int getNumSessions() {
		return _numActiveSessions.get();
	}

}
