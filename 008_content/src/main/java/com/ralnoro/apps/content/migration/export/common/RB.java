package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper class for accessing the content migration export message bundle.
 */

public final class RB extends RBBase {

	/**
	 * Static instance of the Resources class which will help in retreiving resources.
	 */
    private static RB rb = new RB();

	/**
	 * Constructor to access the content migration export application properties files.
	 */
	public RB() {
		// Every lookup through the static methods goes to the bundle named "Resources". All of
		// them share the single instance held in rb.
		super("Resources");
	}

	/**
	 * Retrieves the indicated resource.
	 * @param   className   prefix of the resource ID.
	 * @param   resource    rest of the resource ID.
	 * @return  Value of the requested resource.
	 */
	public static String getStringResource(String className, String resource) {
		// The key is a plain concatenation with no separator, so className must carry its own
		// trailing dot. For example, "metadata." + "log.unable.connect.fmt" gives
		// "metadata.log.unable.connect.fmt".
		return rb._getStringResource(className + resource);
	}


	/**
	 * Retrieves the indicated resource.
	 * @param   className   prefix of the resource ID.
	 * @param   resource    rest of the resource ID.
	 * @param   locale      requested locale.
	 * @return  Value of the requested resource.
	 */
	public static String getStringResource(String className, String resource, Locale locale) {
		// The same concatenation rule applies here, with the bundle resolved for the given locale.
		return rb._getStringResource(className + resource, locale);
	}

	/**
	 * Retrieves the indicated resource.
	 * @param   resource  ID of the resource to retrieve.
	 * @return  Value of the requested resource.
	 */
	public static String getStringResource(String resource) {
		return rb._getStringResource(resource);
	}


	/**
	 * Retrieves the indicated resource for the requested Locale.
	 * @param   resource  ID of the resource to retrieve.
	 * @param   locale    requested locale.
	 * @return  Value of the requested resource.
	 */
	public static String getStringResource(String resource, Locale locale) {
		return rb._getStringResource(resource, locale);
	}

	/**
	 * Retrieves bundle for the class.
	 * @return  the resource bundle.
	 */
	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
