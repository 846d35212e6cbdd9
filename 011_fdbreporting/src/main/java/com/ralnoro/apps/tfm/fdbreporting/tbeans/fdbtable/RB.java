/*
 * Static access to this package's string resources through one shared instance of the RBBase
 * lookups.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
	
	private static RB rb = new RB();
	
	public static ResourceBundle getResources() {
		return rb._getResources();
	}
	
	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}
	
	/**
	 * The two keys are joined with no separator, so ("Menu.", "title") looks up Menu.title.
	 */
	public static String  getStringResource(String classKey,String subKey) {
		return rb._getStringResource(classKey + subKey);
	}
	
	public static String getStringResource(String classKey,
	String subKey, 
	Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
	}
	public static String getStringResource(String key, 
	Locale locale) {
		return rb._getStringResource(key, locale);
	}

}
