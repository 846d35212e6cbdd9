package com.ralnoro.apps.citation.facade.webservices.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the logged-on users of the report repository web service under the session ids that
 * getLogonSession hands out; the other web-service calls find their user by that id.
 */
public class SessionManager
{
	private static final SessionManager _instance = new SessionManager();

	private final Map<String, WebServiceUser> _users = new ConcurrentHashMap<String, WebServiceUser>();

	public static SessionManager instance()
	{
		return _instance;
	}

	private SessionManager()
	{
	}

	/** Stores the user under a new session id, which the user keeps too, and gives that id. */
	public String addWebServiceUser(WebServiceUser user)
	{
		String sessionId = UUID.randomUUID().toString();
		user.setSessionId(sessionId);
		_users.put(sessionId, user);
		return sessionId;
	}

	/** The user of the session id, or null for an unknown id. */
	public WebServiceUser getWebServiceUser(String sessionId)
	{
		return sessionId == null ? null : _users.get(sessionId);
	}

	/** Forgets the user of the session id. */
	public void removeWebServiceUser(String sessionId)
	{
		if (sessionId != null)
		{
			_users.remove(sessionId);
		}
	}
}
