package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.framework.config.ConfigurationServiceInterface;

/**
 * Wraps access to the real ConfigurationService. This class is intended 
 * to be implemented for use by a Spring Bean, so that it can provide a 
 * ConfigurationService to the wrapped interface, SpringBasedConfiguration. This 
 * makes it easier to verify that the service is initialized and available. 
 * 
 */
public class SpringBasedConfigurationBean {


	/**
	 * The ConfigurationService that will be wrapped
	 */
	private static ConfigurationServiceInterface _service;


	/**
	 * Set an implementation of the ConfigurationService for use by 
	 * SpringBasedConfiguration. A null service is ignored. 
	 * 
	 * @param service the ConfigurationService to wrap
	 */
	public void setService( final ConfigurationServiceInterface service ) {

		if ( null != service ) {

			synchronized( SpringBasedConfigurationBean.class ) {

				System.out.println("WRS: ConfigurationService initialized");

				_service = service;
			}
		}
	}

	/**
	 * @return the ConfigurationService implementation
	 */
	static ConfigurationServiceInterface getService() {

		synchronized ( SpringBasedConfigurationBean.class ) {

			return _service;
		}
	}

	/**
	 * @return true if the service is available for use
	 */
	public static boolean isInitialized() {

		return ( null != _service );
	}
}
