package com.ralnoro.apps.citation.model.user;

import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows which local session (by session number) belongs to each remote platform session, so that
 * a logout of the remote session (for example in another browser) can be traced back to the
 * local session that must follow it.
 */
public final class RemoteSessionLogoffHandler
{
	private static final RemoteSessionLogoffHandler _instance = new RemoteSessionLogoffHandler();

	private final Map<SessionContextInterface, Integer> _localSessionByRemote =
		Collections.synchronizedMap(new WeakHashMap<SessionContextInterface, Integer>());

	private RemoteSessionLogoffHandler()
	{
	}

	public static RemoteSessionLogoffHandler instance()
	{
		return _instance;
	}

	public void registerSession(Integer localSessionNum, SessionContextInterface remoteSession)
	{
		_localSessionByRemote.put(remoteSession, localSessionNum);
	}

	/** The number of the local session registered for the remote session, or null. */
	public Integer getLocalSessionNum(SessionContextInterface remoteSession)
	{
		return _localSessionByRemote.get(remoteSession);
	}
}
