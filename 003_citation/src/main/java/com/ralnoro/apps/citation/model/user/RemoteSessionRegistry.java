/*
 * Maps each non-empty BIP session ID to the session number of the latest SessionScopeManager
 * registered with it, so a second login on the same ID is caught. Registering records the new
 * owner; if a different number held the ID, a warning is logged and an Assassin is queued on the
 * thread pool, which logs that older session off if it is still active. Deregistering removes an
 * entry only for its current owner. Every map access is synchronized on the map of the eagerly
 * created singleton.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a lookup table of remote BIP session IDs to determine
 * when duplicate logins occur.
 * 
 *
 */
class RemoteSessionRegistry
{
	private static RemoteSessionRegistry _instance = new RemoteSessionRegistry();
	
	/** Map <String, Integer> */
	private Map _remoteSessions = new HashMap();
	
	public static RemoteSessionRegistry instance()
	{
		return _instance;
	}
	
	private RemoteSessionRegistry()
	{
	}
	
	
	public void registerRemoteSession(SessionScopeManager session, CitationLogonCredential cred)
	{
		String bipsessionid = cred.getBipSessionId();
		if (CommonUtils.isEmpty(bipsessionid))
		{
			/* BYE! - not a remoted session. */
			return;
		}
		
		Integer wrssession = session.getSessionNum();
		Integer old = null;
		
		synchronized (_remoteSessions)
		{
			old = (Integer) _remoteSessions.get(bipsessionid);
			// Re-registering the same session number is not a duplicate, so old is cleared and
			// nothing is killed. Example: ID mapped to 5; session 7 registers, the map now holds
			// 7, and old=5 is logged off.
			if (old != null && old.equals(wrssession))
			{
				/* nothing... */
				old = null;
			}
			else
			{
				_remoteSessions.put(bipsessionid, wrssession);
			}
		}

		// The warning and kill run after the lock is released.
		if (old != null)
		{
			String s = session.getL10N().processFormat(
					"wrs.model.user.RemoteSessionRegistry.duplicateSessionDetected.fmt.txt",	
					session,
					old);
			session.getLog(this).log(Log.WARN, s);
			killOldSession(old);
		}
	}


	public void deregisterRemoteSession(SessionScopeManager session)
	{
		try
		{
			// Any RuntimeException here, such as from a null credential, is swallowed so logout
			// still continues.
			String bipsessionid = session.getLogonCredential().getBipSessionId();
			if (CommonUtils.isEmpty(bipsessionid))
			{
				/* BYE! - not a remoted session. */
				return;
			}
			
			Integer wrssession = session.getSessionNum();
			synchronized (_remoteSessions)
			{
				Integer current = (Integer) _remoteSessions.get(bipsessionid);
				// A session whose ID a newer session took over must not remove that newer entry.
				if (current != null && current.equals(wrssession))
				{
					_remoteSessions.remove(bipsessionid);
				}
			}
		}
		catch (RuntimeException e)
		{
			/* ignored */
		}
	}
	
	Integer debugGetCurrentSessionId(CitationLogonCredential cred)
	{
		Integer nOut = null;
		String bipsessionid = cred.getBipSessionId();
		if (CommonUtils.isNotEmpty(bipsessionid))
		{
			synchronized (_remoteSessions)
			{
				nOut = (Integer) _remoteSessions.get(bipsessionid);
			}
		}
		return nOut;
	}
	
	private void killOldSession(Integer old)
	{
		Assassin ux = new Assassin(old);
		ThreadPool pool = ThreadPool.instance();
		pool.executeAsynchronously(ux);
	}
	

	/**
	 * Logs off the active session with the target session number.
	 * 
	 *
	 */
	class Assassin implements Runnable
	{
		private Integer _targetSessionId;
		
		Assassin(Integer target)
		{
			_targetSessionId = target;
		}

		public void run()
		{
 			
			// Runs on a pool thread; the lookup is by session number only.
			SessionScopeManager toKillContext = MultiSessionManager.instance().getActiveSession(_targetSessionId);
			/* when toKillContext is null, the session has already been terminated.*/
			if (toKillContext != null)
			{
				/* ask nicely. */
				toKillContext.logoff();
			}
		}
		
	}
}
