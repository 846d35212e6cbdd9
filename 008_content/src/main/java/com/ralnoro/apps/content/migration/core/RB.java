/*
 * Looks up localized strings in the Resources bundle through one shared instance created when the
 * class loads; every static method delegates to that instance.
 */
package com.ralnoro.apps.content.migration.core;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
	private static RB rb = new RB();
	public RB() {
		super("Resources");
	}
	/**
	 * The two keys are joined with no separator, so "Framework." and "nooutput.ex.txt" look up
	 * Framework.nooutput.ex.txt.
	 */
	public static String getStringResource(String classKey, String subKey) {
		return rb._getStringResource(classKey + subKey);
	}

	public static String getStringResource(String classKey, String subKey, Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
