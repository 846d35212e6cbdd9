/*
 * Holds one process-wide UrlGeneratorInterface, set through an instance setter and read through
 * static methods, so all instances share it.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.framework.config.UrlGeneratorInterface;

public class UrlGeneratorBean {

	private static UrlGeneratorInterface _urlGenerator;

	public static boolean isInitialized() {
		
		return (_urlGenerator != null);
	}

	public void setUrlGenerator(UrlGeneratorInterface urlgenerator) {
		// A null generator is ignored, leaving any earlier one in place.
		if (null == urlgenerator) {
			return;
		}
		synchronized(UrlGeneratorBean.class)  {
			System.out.println("WRS: URLGenerator initialized");
			_urlGenerator = urlgenerator;
		}
	}

	public static UrlGeneratorInterface getUrlGenerator()  {
		
		synchronized(UrlGeneratorBean.class) {
			
			return _urlGenerator;
		}
	}
}
