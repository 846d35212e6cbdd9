/*
 * Static front for localized strings, delegating every lookup to one shared RBBase instance. The
 * two-part lookup without a locale uses the locale set through setDefaultLocale, or the JVM
 * default while none is set.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{

	private static RB rb = new RB();
	protected static Locale defaultLocale;

	public static Locale getDefaultLocale()
	{
		if(defaultLocale != null)
			return defaultLocale;
		else
			return Locale.getDefault();
	}

	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}

	public static String getStringResource(String key)
	{
		return rb._getStringResource(key);
	}

	/**
	 * Joins the two keys directly, so "PrintSetupDialog." and "title.txt" give
	 * "PrintSetupDialog.title.txt".
	 */
	public static String getStringResource(String classKey, String subKey)
	{
		return rb._getStringResource(classKey + subKey,
				getDefaultLocale());
	}

	public static String getStringResource(String classKey, String subKey, Locale locale)
	{
		return rb._getStringResource(classKey + subKey,
				locale);
	}

	public static String getStringResource(String key, Locale locale)
	{
		return rb._getStringResource(key,locale);
	}
	
	public static void setDefaultLocale(Locale locale)
	{
		defaultLocale = locale;
	}
}
