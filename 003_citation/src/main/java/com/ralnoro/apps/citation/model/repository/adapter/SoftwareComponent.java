package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * The name of the application's software component in the metadata (runtime property
 * wrs.softwareComponentName).
 */
public final class SoftwareComponent
{
	private SoftwareComponent()
	{
	}

	/** The configured name, or null when it is not set. */
	public static String getName()
	{
		return PropertyHelper.getProperty("wrs.softwareComponentName");
	}
}
