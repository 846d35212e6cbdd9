/*
 * Loads a user's history information for a session and stores it back, through the given session
 * scope manager.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Implemented by HistoryStoreStreamBase.
 */
public interface HistoryStoreInterface
{
	UserInformation load(SessionScopeManager scopeManager);

	void store(UserInformation theInfo, SessionScopeManager scopeManager);
}
