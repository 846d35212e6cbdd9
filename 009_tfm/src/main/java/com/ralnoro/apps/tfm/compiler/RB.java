/*
 * Static front for a single RB instance backed by RBBase, with every method delegating to it. The
 * two-part forms join the keys without a separator, so ("Compile.", "structure.txt") looks up
 * "Compile.structure.txt".
 */
package com.ralnoro.apps.tfm.compiler;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

final public class RB extends RBBase {
	private static RB rb = new RB();

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
	
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }
    
    public static String getStringResource(String classKey, String subKey) {
        return rb._getStringResource(classKey + subKey);
    }

	public static String getStringResource(String classKey, String subKey, Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}

}
