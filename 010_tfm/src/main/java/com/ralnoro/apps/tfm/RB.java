package com.ralnoro.apps.tfm;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static facade over a single RBBase instance shared by the whole application.
 */
public final class RB extends RBBase {
    private static RB rb = new RB();

    /**
     * Singleton accessor method.
     * @return ResourceBundle instance.
     */

    public static ResourceBundle getResources() {
        return rb._getResources();
    }

    /**
     * Get text from ResourceBundle.
     * @return String text of the resource.
     */

    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }

    /**
     * Get text from ResourceBundle.
     * @return String text of the resource.
     */

    public static String getStringResource(String classKey, String subKey) {
        // Keys are joined without a separator, so classKey must end with its own dot, as the
        // RB_KEY constants do. Example: "Accessor." + "error.sqlException.txt" gives
        // "Accessor.error.sqlException.txt".
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * Get text from ResourceBundle.
     * @return String text of the resource.
     */

    public static String getStringResource(String classKey,
                                           String subKey, Locale locale) {
        return rb._getStringResource(classKey + subKey, locale);
    }

    /**
     * Get text from ResourceBundle.
     * @return String text of the resource.
     */

    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }
} // end RB
