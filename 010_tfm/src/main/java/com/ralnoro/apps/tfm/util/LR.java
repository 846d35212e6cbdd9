package com.ralnoro.apps.tfm.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Generic resource bundle class allowing fetching of static resource strings appropriate for the given locale.
 * <p>
 * This class keeps a hashtable of resource bundles keyed on locale for locales other
 * than the default one; bundles for the default locale are kept separately.
 * <p>
 * Bundles are loaded lazily, on first request.
 */
public class LR {
// Indices to the resources
private static final int PRESENTATION_RESOURCE = 0;
/**
 * Each index selects the same slot in bundleName, rb and ht, so adding a bundle means extending
 * all three arrays and the size 4.
 */
private static final int MESSAGE_RESOURCES = 1;
private static final int COMMON_RESOURCES = 2;
private static final int APPLET_RESOURCES = 3;
// The names
private static final String[] bundleName = {
    "com.ralnoro.apps.tfm.planning.servlet.PresentationResources",
    "com.ralnoro.apps.tfm.planning.servlet.MessageResources",
    "com.ralnoro.apps.tfm.planning.CommonResources",
    "com.ralnoro.apps.tfm.planning.applet.Resources"
    };
// The current locale
private static ResourceBundle[] rb = new ResourceBundle[4];
// The other locales
private static Hashtable[] ht = new Hashtable[4];

/**
 * A single instance, so the static getters can reach the private lookup.
 */
private static LR lr;

static {
    // instance
    lr = new LR();
    }

/**
 * Get an instance of the appropriate resource bundle for this locale.
 * <p>
 */
private final ResourceBundle _getResources(int bundle, Locale locale) {
    try {
        // A null locale is served as the default locale. rb keeps whichever bundle was first
        // loaded for the default and does not reload it if the default locale later changes.
        if (locale == null || locale.equals(Locale.getDefault())) {
            // no per locale table
            // or the current locale
            if (rb[bundle] == null) {
                // Loaded on first use, then reused for the life of the class.
                rb[bundle] = ResourceBundle.getBundle(bundleName[bundle]);
                }
            return rb[bundle];
            }
        ResourceBundle messages = null;
        // When the table is first created it cannot hold an entry yet, so the get is skipped.
        if (ht[bundle] == null) {
            ht[bundle] = new Hashtable();
            }
        else {
            messages = (ResourceBundle)ht[bundle].get(locale);
            }
        if (messages != null) {
            return messages;
            }
        // On a cache miss, the bundle is loaded and stored under this locale so later calls get
        // the same instance.
        messages = ResourceBundle.getBundle(bundleName[bundle], locale);
        ht[bundle].put(locale, messages);
        return messages;
        }
     catch (MissingResourceException mre) {
        System.out.println(new StringBuffer("Missing resource bundle ").append(bundleName[bundle]).append(" for locale ").append((locale == null ? Locale.getDefault() : locale).getDisplayLanguage()));
        // The exception is logged and rethrown, so callers still see MissingResourceException.
        throw mre;
        }
    }

public static ResourceBundle getCommonResources() {
    return lr._getResources(COMMON_RESOURCES, Locale.getDefault());
    }
public static ResourceBundle getCommonResources(Locale locale) {
    return lr._getResources(COMMON_RESOURCES, locale);
    }
/**
 * getString throws MissingResourceException when the key is absent.
 */
public static String getCommonString(String s) {
    return getCommonResources().getString(s);
    }
public static String getCommonString(String s, Locale l) {
    return getCommonResources(l).getString(s);
    }
/**
 * Same lookup as getCommonString(String).
 */
public static String getCommonStringResource(String s) {
    return getCommonResources().getString(s);
    }
public static ResourceBundle getMessageResources() {
    return lr._getResources(MESSAGE_RESOURCES, Locale.getDefault());
    }
public static ResourceBundle getMessageResources(Locale locale) {
    return lr._getResources(MESSAGE_RESOURCES, locale);
    }
public static String getMessageString(String s) {
    return getMessageResources().getString(s);
    }
public static String getMessageString(String s, Locale l) {
    return getMessageResources(l).getString(s);
    }
public static ResourceBundle getPresentationResources() {
    return lr._getResources(PRESENTATION_RESOURCE, Locale.getDefault());
    }
public static ResourceBundle getPresentationResources(Locale locale) {
    return lr._getResources(PRESENTATION_RESOURCE, locale);
    }
public static String getPresentationString(String s) {
    return getPresentationResources().getString(s);
    }
public static String getPresentationString(String s, Locale l) {
    return getPresentationResources(l).getString(s);
    }
}
