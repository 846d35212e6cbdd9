/*
 * Static front over one shared RBBase instance for string lookups, with an optional default locale
 * that replaces the JVM default for the two-part key lookup.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The resource bundle wrapper for the applet.
 *
 */
public final class RB extends RBBase {
   
    private static RB rb = new RB();

    protected static  Locale        defaultLocale;

    /**
     * Returns the locale set through setDefaultLocale, or the JVM default while none is set;
     * passing null to setDefaultLocale restores that fallback.
     */
    public static Locale getDefaultLocale() {
        if (defaultLocale!=null) {
            return (defaultLocale);
        }
        return (Locale.getDefault());
    }

    public static ResourceBundle getResources() {
        return (rb._getResources());
    }

    /**
     * Passes no locale, so the default locale set here does not apply to this overload.
     */
    public static String getStringResource(String key) {
        return (rb._getStringResource(key));
    }

    /**
     * The two parts are joined with no separator; for example, "Form" and "Title" look up
     * "FormTitle".
     */
    public static String getStringResource(String classKey, String subKey) {
        return (rb._getStringResource(classKey + subKey, getDefaultLocale()));
    }

    public static String getStringResource(String classKey, String subKey, Locale locale) {
        return (rb._getStringResource(classKey + subKey, locale));
    }

    public static String getStringResource(String key, Locale locale) {
        return (rb._getStringResource(key, locale));
    }

    public static void setDefaultLocale(Locale locale) {
        defaultLocale = locale;
    }
    
}
