package com.ralnoro.apps.citation.util;

import java.util.Locale;

/**
 * A fixed locale, for the code that wants a {@link LocaleProviderInterface}.
 */
public class LocaleProvider implements LocaleProviderInterface
{
	private final Locale _locale;

	private LocaleProvider(Locale locale)
	{
		_locale = locale;
	}

	/** The provider of the given locale (the default locale when null). */
	public static LocaleProvider getInstance(Locale locale)
	{
		return new LocaleProvider(locale == null ? Locale.getDefault() : locale);
	}

	/** The provider of the default locale. */
	public static LocaleProvider getInstance()
	{
		return getInstance(null);
	}

	public Locale getLocale()
	{
		return _locale;
	}
}
