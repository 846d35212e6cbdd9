/*
 * Gives static access to one shared RBBase instance for this package's resource strings. The
 * two-part overloads join the class key and sub-key with no separator, so class keys end with a
 * dot: "RMISetup." plus "error.txt" looks up "RMISetup.error.txt". The overloads that take a
 * Locale pass it on to the lookup.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
    private static RB rb = new RB();
    public static ResourceBundle getResources() {
        return rb._getResources();
    }
    public static String getStringResource(final String key) {
        return rb._getStringResource(key);
    }
    public static String getStringResource(final String classKey, String subKey) {
        return rb._getStringResource(new StringBuffer(String.valueOf(classKey)).append(subKey).toString());
    }
    public static String getStringResource(final String classKey, String subKey, Locale locale) {
        return rb._getStringResource(new StringBuffer(String.valueOf(classKey)).append(subKey).toString(), locale);
    }
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }
}
