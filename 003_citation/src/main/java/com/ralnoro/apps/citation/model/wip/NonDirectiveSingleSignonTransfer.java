package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.rmi.RemoteException;

/**
 * Adds single signon information of the current session to a forward URL, 
 * without the usage of the Directives framework.
 */
public class NonDirectiveSingleSignonTransfer
{
	private SessionScopeManager _ssm;
	
	public NonDirectiveSingleSignonTransfer(SessionScopeManager ssm)
	{
		_ssm = ssm;
	}
	
	/**
	 * @param rawForwardUrl the URL to forward to; session keys in its query are removed
	 * @return the URL carrying the context of the remote session
	 */
	public String addSSO(String rawForwardUrl)
	{
		SessionContextInterface remoteSession = _ssm.getSessionContext();
		try
		{
			// The session keys are stripped before the context parameters are added, so keys from
			// the incoming URL are not forwarded.
			WebappContextParams params = new WebappContextParams(remoteSession, sanitizeUrl(rawForwardUrl));
			params.setParamRequestSource("WRS");
			String rval = params.getURL();
			return rval;
		}
		catch (RemoteException e)
		{
			// The checked RemoteException is wrapped, logged and rethrown unchecked.
			RuntimeException re = new RuntimeException(e);
			LogHelper.getLogWOSession(this).log(Log.WARN, re);
			throw re;
		}
	}
	
	/** Query parameters removed by sanitizeUrl() */
	static final String[] KEYS_TO_SANITIZE = new String[]{ 
		"saspfs_sessionid=",
		"saspfs_sessionrequest="
	};
	/**
	 * Removes the parameters in KEYS_TO_SANITIZE from the query of the URL
	 * @param rawUrl
	 */
	public static String sanitizeUrl(String rawUrl)
	{
		// A null rawUrl throws NullPointerException at the contains check, outside the try.
		String rval = rawUrl;
		boolean possibleHit = false;
		for (String key: KEYS_TO_SANITIZE)
		{
			// A quick check that matches anywhere in the URL; the exact per-parameter test below
			// decides what is removed.
			if (rawUrl.contains(key))
			{
				possibleHit = true;
				break;
			}
		}
		if (possibleHit)
		{
			try
			{
				boolean first = true;
				// Limit 2 keeps any later '?' inside the query. A URL without '?' gives a
				// one-element array; the resulting exception is caught and the raw URL is returned
				// unchanged.
				String[] urlAndQuery = rawUrl.split("\\?", 2);
				String beforeQuery = urlAndQuery[0];
				String queryString = urlAndQuery[1];
				StringBuilder newRval = new StringBuilder(rawUrl.length());
				newRval.append(beforeQuery);
				String[] keysAndVals = queryString.split("&");
				for (String keyAndVal: keysAndVals)
				{
					boolean includeThisOne = true;
					for (String troubleKey : KEYS_TO_SANITIZE)
					{
						// Case-sensitive prefix match including '='. For example,
						// "a?x=1&saspfs_sessionid=9&y=2" becomes "a?x=1&y=2", and
						// "a?saspfs_sessionid=9" becomes "a".
						if (keyAndVal.startsWith(troubleKey))
						{
							includeThisOne = false;
							break;
						}
					}
					if (includeThisOne)
					{
						// The first kept parameter gets '?', so removing the leading parameter
						// still yields a well-formed query.
						newRval.append((first) ? '?' : '&');
						first = false;
						newRval.append(keyAndVal);
					}
				}
				rval = newRval.toString();
			}
			catch (RuntimeException e)
			{
				LogHelper.getLogWOSession(NonDirectiveSingleSignonTransfer.class).log(Log.WARN, e);
				if (TEST_MODE) throw e;
			}
		}
		return rval;
	}
	
	/** To be used exclusively from unit tests */
	static void debugSetTestMode(boolean testMode)
	{
		// Static, so the setting applies to every caller in the JVM.
		TEST_MODE = testMode;
	}
	private static boolean TEST_MODE; 
}
