/*
 * Gives static access to the planning package's resource bundle through one shared RBBase
 * instance, with optional locale and an optional class-key prefix.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle access for the planning package.
 */
public final class RB extends RBBase {

	/**
	 * Every static method goes through this one instance.
	 */
	private static RB rb = new RB();

	public static ResourceBundle getResources() {
		return rb._getResources();
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(
		String classKey,
		String subKey) {
		// The two parts are joined with no separator; a null classKey becomes the text "null"
		// through String.valueOf.
		return rb._getStringResource(
			new StringBuffer(String
				.valueOf(classKey))
				.append(subKey)
				.toString());
	}

	public static String getStringResource(
		String classKey,
		String subKey,
		Locale locale) {
		return rb._getStringResource(
			new StringBuffer(String
				.valueOf(classKey))
				.append(subKey)
				.toString(),
			locale);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}
}
