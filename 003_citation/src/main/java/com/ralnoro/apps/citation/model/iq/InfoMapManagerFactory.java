package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Creates the InfoMapManager of a session on first request and keeps it in
 * the SessionScopeManager for later requests.
 */
public class InfoMapManagerFactory {

	/**
	 * Get our InfoMapManager for all it is worth.
	 * 
	 * @param sessionScopeManager
	 *            The SessionScopeManager that holds the manager
	 * @return InfoMapManager The only Infomap manager you will ever need. Yes
	 *         you will.
	 * @throws IllegalArgumentException
	 *             - If the sessionScopeManager is null.
	 */
	public static InfoMapManagerInterface getInfoMapManager(SessionScopeManager sessionScopeManager)
			throws IllegalArgumentException {

		if (sessionScopeManager == null) {
			throw new IllegalArgumentException(
					"sessionScopeManager parameter must be non-null");
		}

		// The manager is kept in session scope, so every call for the same session after the first
		// returns the same instance.
		InfoMapManagerInterface result = (InfoMapManagerInterface) sessionScopeManager
				.getInfoMapManager();

		if (result == null) {
			// Construction also registers the manager for session shutdown and as a repository
			// listener.
			result = new InfoMapManager(sessionScopeManager);
			sessionScopeManager.setInfoMapManager(result);
		}

		return result;
	}
}
