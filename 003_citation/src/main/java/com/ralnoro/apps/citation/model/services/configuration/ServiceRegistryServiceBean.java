/*
 * Stores one service registry client in a static field so the static getter can return it to code
 * holding no bean instance.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

public class ServiceRegistryServiceBean {

	private static ServiceRegistryInterface _ServiceRegistry;

	/**
	 * @return Returns the _ServiceRegistry.
	 */
	public static ServiceRegistryInterface getServiceRegistry() {
		return _ServiceRegistry;
	}

	/**
	 * Sets the shared service registry.
	 */
	public void setServiceRegistry(ServiceRegistryInterface sr) {
		// With no null check before this, passing null clears the stored registry.
		synchronized(ServiceRegistryServiceBean.class) {
			System.out.println("WRS: ServiceRegistry initialized");
			_ServiceRegistry = sr;
		}
	}
}
