/*
 * Holds one authentication service shared across the whole class: any instance's setter stores it
 * in a static field, and the static getter hands it to callers that never see the bean.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;

public class AuthenticationServiceBean {

	private static AuthenticationServiceInterface _authenticationService;

	/**
	 * Sets the shared authentication service; null values are ignored.
	 */
	public void setAuthenticationService(AuthenticationServiceInterface svc) {
		// Returning early keeps any previously stored service in place.
		if (null == svc) return;

		synchronized(AuthenticationServiceBean.class) {
			System.out.println("WRS: AuthenticationService initialized");
			_authenticationService = svc;
		}
	}

	/**
	 * @return Returns the _authenticationService.
	 */
	public static AuthenticationServiceInterface getAuthenticationService() {
		synchronized(AuthenticationServiceBean.class) {
			return _authenticationService;
		}
	}
}
