/*
 * Keeps one capability verification service in a static field: an instance setter fills it and a
 * static getter returns it, or null before any non-null set.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;

public class CapabilityVerificationBean {

	private static CapabilityVerificationInterface _capabilityVerificationService;

	/**
	 * Sets the shared capability verification service; null values are ignored.
	 */
	public void setCapabilityVerificationService(CapabilityVerificationInterface svc) {
		if (null == svc) return;

		synchronized(CapabilityVerificationBean.class) {
			System.out.println("WRS: CapabilityVerificationService initialized");
			_capabilityVerificationService = svc;
		}
	}

	/**
	 * @return Returns the _capabilityVerificationService.
	 */
	public static CapabilityVerificationInterface getCapabilityVerificationService() {
		// Uses the same class monitor as the setter, so a value stored by another thread is
		// visible here.
		synchronized(CapabilityVerificationBean.class) {
			return _capabilityVerificationService;
		}
	}
}
