package com.ralnoro.apps.content.migration.utils;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Retrieve/Read resource from Resource bundle file "Resources.properties"
 */
public final class RB extends RBBase {

	/** New instance of {@link RB} object **/
	private static RB rb = new RB();

	/**
	 * Resource bundle file "Resources.properties"
	 */
	public RB() {

		// Passes the bundle base name "Resources" to RBBase.
		super("Resources");
	}

	/**
	 * Read Resources.properties for the {@link String} message key given above
	 * and return a {@link String} from this file
	 * 
	 * @param classKey
	 *            {@link String} representation of the java file from where the
	 *            constant (key) is to be read.
	 * @param subKey
	 *            {@link String} representation of the type, Error/Warning/Info,
	 *            of the message to be read
	 * @return {@link String} stored in the Resources.properties
	 */
	public static String getStringResource(String classKey, String subKey) {

		// The keys are joined with no separator, e.g. "Foo" + "Error" looks up "FooError".
		return rb._getStringResource((classKey + subKey));

	}

	/**
	 * Read Resources.properties for the {@link String} message key given above
	 * and return a {@link String} from this file
	 * 
	 * @param classKey
	 *            {@link String} representation of the java file from where the
	 *            constant (key) is to be read.
	 * @param subKey
	 *            {@link String} representation of the type, Error/Warning/Info,
	 *            of the message to be read
	 * @param locale
	 *            {@link Locale} to read the message for
	 * @return {@link String} stored in the Resources.properties
	 */
	public static String getStringResource(String classKey, String subKey, Locale locale) {

		// Same key joining as the two-argument form, but read for the given locale.
		return rb._getStringResource((classKey + subKey), locale);
	}

	/**
	 * @param key
	 *            {@link String} message key to be read in the
	 *            Resources.properties file
	 * @return {@link String} stored in the Resources.properties
	 */
	public static String getStringResource(String key) {

		// Uses the key as given, with nothing added.
		return rb._getStringResource(key);
	}

	/**
	 * @param key
	 *            {@link String} message key to be read in the
	 *            Resources.properties file
	 * @param locale
	 *            {@link Locale} to read the message for
	 * @return {@link String} stored in the Resources.properties
	 */
	public static String getStringResource(String key, Locale locale) {

		return rb._getStringResource(key, locale);
	}

	/**
	 * @return {@link ResourceBundle}
	 * 
	 * @see #_getResources
	 */
	public static ResourceBundle getResources() {

		// Returns the bundle held by the shared instance, not by any instance built with the
		// public constructor.
		return rb._getResources();
	}

}
