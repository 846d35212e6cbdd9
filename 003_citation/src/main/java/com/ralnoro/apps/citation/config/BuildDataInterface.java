package com.ralnoro.apps.citation.config;

import java.util.Locale;

/**
 * Implemented by BuildDataImpl.
 */
public interface BuildDataInterface
{
	String getBeginningCopyrightYear();

	String getBuildDate(Locale locale);

	String getBuildVersion();

	String getEndingCopyrightYear();

	String getHotFix(Locale locale);

	String getMaintenanceRelease(Locale locale);

	String getProductName();

	String getReleaseVersion();

	String getSummary(Locale locale);
}
