/*
 * Shares one directive service process-wide through a static field; whichever bean instance last
 * received a non-null service decides what the static getter returns.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;

public class DirectiveServiceBean {

	private static DirectiveServiceInterface _directiveService;

	/**
	 * Sets the shared directive service; null values are ignored.
	 */
	public void setDirectiveService(DirectiveServiceInterface svc) {
		if (null == svc) return;

		synchronized(DirectiveServiceBean.class) {
			// Printed to standard output only when a non-null service is actually stored.
			System.out.println("WRS: DirectiveService initialized");
			_directiveService = svc;
		}
	}

	/**
	 * @return Returns the _directiveService.
	 */
	public static DirectiveServiceInterface getDirectiveService() {
		synchronized(DirectiveServiceBean.class) {
			return _directiveService;
		}
	}
}
