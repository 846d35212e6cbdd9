package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * The platform-services helper of a desktop program that uses the facade: there the platform
 * services are started by the program itself, through
 * {@link #initStandaloneDesktopPlatformServices()}.
 */
class PFSHelperFacade extends PFSHelper
{
	@Override
	public void initStandaloneDesktopPlatformServices() throws CitationException
	{
		initPlatformServicesIfNecessary();
	}
}
