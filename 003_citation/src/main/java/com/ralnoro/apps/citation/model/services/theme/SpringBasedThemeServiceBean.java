package com.ralnoro.apps.citation.model.services.theme;

import com.ralnoro.framework.themes.client.ThemeServiceInterface;

/**
 * Wraps access to the real ThemeService. This class is intended 
 * to be implemented for use by a Spring Bean, so that it can provide a 
 * ThemeService to the wrapped interface, SpringBasedThemeService. This 
 * makes it easier to verify that the service is initialized and available. 
 * 
 */
public class SpringBasedThemeServiceBean {

	/**
	 * The ThemeService that will be wrapped
	 */
	private static ThemeServiceInterface _service = null;

	/**
	 * @param service the ThemeService to wrap
	 */
	public void setService( final ThemeServiceInterface service ) {

		synchronized( SpringBasedThemeServiceBean.class ) {

			System.out.println("WRS: ThemeService initialized");

			_service = service;
		}
	}

	/**
	 * @return the ThemeService
	 */
	public static ThemeServiceInterface getService() {

		synchronized( SpringBasedThemeServiceBean.class ) {

			return _service;
		}
	}


	/**
	 * @return true if the service is initialized
	 */
	public static boolean isInitialized() {
		
		return ( _service != null );
	}
	

}
