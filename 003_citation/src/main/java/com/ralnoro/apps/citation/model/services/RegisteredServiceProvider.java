package com.ralnoro.apps.citation.model.services;

import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.svcs.cluster.SimpleCache;
import com.ralnoro.svcs.cluster.balance.RandomPolicy;
import com.ralnoro.svcs.cluster.httpinvoker.AutoDiscoveredHttpService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy;

import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.RemoteConnectFailureException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class RegisteredServiceProvider {

	/**
	 * Builds an HTTP invoker proxy to the service registry, then wraps it in a client proxy for
	 * remoteInterface.
	 */
	public static SASClientHttpServiceProxy acquireRegisteredService(String serviceRegistryUrl, Class remoteInterface) throws RemoteAccessException, RemoteConnectFailureException, NullPointerException {
		// We need to get the service that has our configuration information

		SASClientHttpServiceProxy result = null;

		HttpInvokerProxyFactoryBean httpInvokerFB = new HttpInvokerProxyFactoryBean();
		httpInvokerFB.setServiceUrl(serviceRegistryUrl);
		httpInvokerFB.setServiceInterface(ServiceRegistryInterface.class);
		// afterPropertiesSet is what creates the proxy; getObject before this call has no proxy to
		// return.
		httpInvokerFB.afterPropertiesSet();

        result = new SASClientHttpServiceProxy((ServiceRegistryInterface) httpInvokerFB.getObject(), remoteInterface);
        // Completes setup by hand, since these objects are built outside a Spring container.
        result.afterPropertiesSet();

		return result;
	}

	/**
	 * @param serviceRegistryUrl - The full URL up to the alias for the Service registry
	 * @param applicationName - The application that identifies the name of our applications given to the register for location
	 * @param expectedWarContext - The text that identifies the Service Registry service for providing data
	 * @return the auto-discovered configuration service
	 */
	public static AutoDiscoveredHttpService acquireRegisteredService(String serviceRegistryUrl, String applicationName, String expectedWarContext) throws Exception {
		// We need to get the service that has our configuration information

		AutoDiscoveredHttpService result = null;

		// The Cached data is where we will store the values that we have located for the appName
		SimpleCache cache = new SimpleCache(serviceRegistryUrl, applicationName);
		// Let's create a load policy that randomly picks values from the cache of applications
		RandomPolicy loadPolicy = new RandomPolicy(cache);
		// TODO - use the resourceID of expectedWarContext for the context name instead of the default ConfigurationServiceInterface classname?
		result = new AutoDiscoveredHttpService(loadPolicy, ConfigurationServiceInterface.class.getName());
		// The service is located by the ConfigurationServiceInterface class name, not by
		// expectedWarContext.
		result.afterPropertiesSet();

		return result;
	}
}
