/*
 * Gives a remote service proxy the session scope it works in.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Implemented by RemoteServiceProxyBaseImpl.
 */
public interface RemoteServiceProxyInterface
{
	void setSession(SessionScopeManager ssm);
}
