package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.services.configuration.AuthenticationServiceBean;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;

/**
 * This object manages the remote BI session and that session's use by the 
 * WRS client.  
 * 
 *
 */
public class RemoteSessionManager {
	
	/** system override using a property - default true */
	private static final boolean ALLOW_SPECIAL_REAL_REMOTE_LOGOUT = PropertyHelper.getPropertyAsBool("wrs.remoteSessionManager.allowSpecialRemoteLogoff", true);
	
	private SessionScopeManager _session;
	
	/**
	 * Cached result of hasRemoteSession(); null means "not computed yet". logoutRemoteSession()
	 * resets it to null so the next call checks again.
	 */
	private Boolean _hasRemoteSession;
	
	/**
	 * Defaults to false, so logoutRemoteSession() only clears local state unless this is set
	 * explicitly.
	 */
	private boolean _specialCaseReallyLogRemoteOut;
	
	/**
	 * The manager must not be null, so every later call through _session can assume it is present.
	 */
	RemoteSessionManager(SessionScopeManager manager) 
	{
		if (manager == null)
		{
			throw new IllegalArgumentException("null session");
		}
		_session = manager;
	}
	
	public boolean hasRemoteSession() 
	{
		if (_hasRemoteSession == null)
		{
			_hasRemoteSession = getRemoteSession() == null ? Boolean.FALSE : Boolean.TRUE; 
		}
		return _hasRemoteSession.booleanValue();
	}
	
	String getRemoteSessionId()
	{
		CitationLogonCredential cred = getCredential();
		String r;
		if (cred == null)
		{
			r = null;
		}
		else
		{
			r = cred.getBipSessionId();
		}
		return r;
	}
		
	
	private CitationLogonCredential getCredential()
	{
		return _session.getLogonCredential();
	}
	
	public SessionContextInterface getRemoteSession()
	{
		CitationLogonCredential cred = getCredential();
		SessionContextInterface r;
		if (cred == null)
		{
			r = null;
		}
		else
		{
			r = cred.getRemoteSessionContext();
		}
		return r;
	}
	
	public SessionContextInterface getRemoteOrLocalSession()
	{
		SessionContextInterface r = getRemoteSession();
		if (r == null)
		{
			// With no credential or no remote context, falls back to the local session context.
			r = _session.getSessionContext();
		}
		return r;
	}
	
	
	void setRemoteSession(SessionContextInterface remote)
	{
		// Requires a logon credential; with none, this throws NullPointerException.
		getCredential().setRemoteSessionContext(remote);
	}
	
	
	/**
	 * The object represented by 'ctx' is that carries the BIP session ID.  
	 * THIS CASE IS SO SPECIFIC THAT CHECKING AND REGISTERING ARE COMBINED
	 * INTO A SINGLE OPERATION.
	 */
	public void registerRemoteSessionId(CitationLogonCredential ctx)
	{
		/* Register with potential "assassins" and know if this session should
		 * be terminated due to the creation of a new session on the same
		 * BIP session ID.
		 */
		RemoteSessionRegistry.instance().registerRemoteSession(_session, ctx);
		/* Prepare to respond to remoting logout in another browser... */
		SessionContextInterface imcsh = getRemoteSession();
		// The logoff callback is only registered when a remote context exists. The registry call
		// above runs regardless.
		if (imcsh != null)
		{
			Log log = getLog();
			log.log(Log.INFO, "Prepare to register callback on remote session");
			Integer sessionnum = _session.getSessionNum();
			RemoteSessionLogoffHandler.instance().registerSession(sessionnum, imcsh);
		}
	}
	
	public void placeRemoteSessionInHttpSession()
	{
		SessionContextInterface sc = getRemoteSession();
		if (sc != null)
		{
			_session.getHttpSession().setAttribute("com.ralnoro.services.session.remote.SessionContextInterface",
						sc);
		}
	}
	
	
	void logoutRemoteSession()
	{
		// Without a remote session there is nothing to deregister or log off, and the cache is
		// left as is.
		if (!hasRemoteSession())
		{
			return;
		}
		/* NOTE: this MUST be done before the remote session is reset to null. */
		RemoteSessionRegistry.instance().deregisterRemoteSession(_session);
		/* After this operation returns, there is no remote session.  This is a 
		 * destructive operation. */
		if (ALLOW_SPECIAL_REAL_REMOTE_LOGOUT
				&& _specialCaseReallyLogRemoteOut)
		{
			// The server-side logoff runs only if both the system property (default true) and the
			// per-instance flag are set. A failure is logged, and the local reset below still
			// happens.
			try
			{
				String sessionid = getCredential().getBipSessionId();
				AuthenticationServiceBean.getAuthenticationService().logoff
				(new SecurityContext(sessionid));
			}
			catch (Exception e)
			{
				getLog().log(Log.INFO, e); 
			}
		}
		getCredential().setRemoteSessionContext(null);
		// Clearing the cache as well makes hasRemoteSession() report false afterwards.
		_hasRemoteSession = null;
	}
	
	private Log getLog()
	{
		return _session.getLog(this);
	}

	public void setSpecialCaseReallyLogRemoteOut(boolean b) {
		_specialCaseReallyLogRemoteOut = b;
	}
	
}
