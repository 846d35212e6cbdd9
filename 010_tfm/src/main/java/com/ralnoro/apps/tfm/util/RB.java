package com.ralnoro.apps.tfm.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Wrapper static resource bundle class for accessing the top-level
 * resource bundle for the application.
 */
public final class RB
extends RBBase {
	private static RB rb = new RB();	// static instance of own class
	
	public static ResourceBundle getResources() {
		return rb._getResources();
	}
	
	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}
	
	public static String getStringResource(String classKey, String subKey) {
		return rb._getStringResource(classKey + subKey);
	}
	
	public static String getStringResource(String classKey, String subKey, Locale _locale) {
		return rb._getStringResource(classKey + subKey, _locale);
	}
	
	public static String getStringResource(String key, Locale _locale) {
		return rb._getStringResource(key, _locale);
	}
}
