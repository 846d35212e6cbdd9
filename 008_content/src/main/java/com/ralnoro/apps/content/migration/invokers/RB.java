/*
 * Looks up message text in the Resources bundle through one shared instance, which
 * ContentMigrationTask uses for its error messages.
 */
package com.ralnoro.apps.content.migration.invokers;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	private static RB rb = new RB();
	
	public RB() {
		super("Resources");
	}

	/**
	 * The two keys are joined with no separator, so "Main." and "modereq.ex.txt" give
	 * "Main.modereq.ex.txt".
	 */
	public static String getStringResource(String classKey, String SubKey) {
		return rb._getStringResource(classKey + SubKey);
	}

	public static String getStringResource(String classKey, String SubKey,
			Locale l) {
		return rb._getStringResource(classKey + SubKey, l);
	}

	public static String getStringResource(String classKey) {
		return rb._getStringResource(classKey);
	}

	public static String getStringResource(String classKey, Locale l) {
		return rb._getStringResource(classKey, l);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}

}
