package com.ralnoro.apps.citation.util;

import java.util.Locale;

/**
 * Gives the locale to format and parse values in. Implemented by LocaleProvider and the filter forms.
 */
public interface LocaleProviderInterface
{
	Locale getLocale();
}
