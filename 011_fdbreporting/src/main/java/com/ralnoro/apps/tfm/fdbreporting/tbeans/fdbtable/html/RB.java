/*
 * Static lookups of localized resources for this package, each passing through to one shared RB
 * instance created when the class loads.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

public final class RB extends com.ralnoro.util.RBBase {
	private static RB rb = new RB();

	public static java.util.ResourceBundle getResources()
	 { return rb._getResources(); }

	public static String getStringResource(String key)
	 { return rb._getStringResource(key); }

	/**
	 * The two key parts are joined with no separator, so "Bar" and "Title" look up "BarTitle".
	 */
	public static String getStringResource(String classKey, String subKey)
	 { return rb._getStringResource(classKey + subKey); }

	public static String getStringResource(String classKey, String subKey,
		java.util.Locale locale)
	 { return rb._getStringResource(classKey + subKey,locale); }

	public static String getStringResource(String key, java.util.Locale locale)
	 { return rb._getStringResource(key,locale); }

}
