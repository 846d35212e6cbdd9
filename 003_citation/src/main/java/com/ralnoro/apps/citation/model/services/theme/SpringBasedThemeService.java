package com.ralnoro.apps.citation.model.services.theme;

import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.framework.themes.impl.ThemeService;

import java.util.Map;

/**
 * Theme service for the Citation application, backed by the ThemeService 
 * held by SpringBasedThemeServiceBean.
 * 
 */
class SpringBasedThemeService extends ThemeService {

	/**
	 * private - access via the instance creator
	 */
	private SpringBasedThemeService() {
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.framework.themes.impl.ThemeService#getThemeService()
	 */
	@Override
	protected ThemeServiceInterface getThemeService() throws Exception {

		return SpringBasedThemeServiceBean.getService();
	}


	/**
	 * @param properties
	 * @return true, if data is available from which a service can be created
	 */
	public static boolean processes( final @SuppressWarnings("rawtypes") Map properties ) {

		return (null != properties);
	}
	
	
	/**
	 * @return a new ThemeService
	 */
	public static ThemeService createInstance( ) {

		return new SpringBasedThemeService();
	}


}
