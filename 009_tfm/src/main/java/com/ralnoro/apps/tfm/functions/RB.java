package com.ralnoro.apps.tfm.functions;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
    private static RB rb=new RB();

    /**
     * Gets the RB.
     *
     * @return ResourceBundle
     */
    public static ResourceBundle getResources() { return rb._getResources(); }

    /**
     * Gets the localized string.
     *
     * @param key
     * @return String
     */
    public static String getStringResource(String key) { return rb._getStringResource(key); }
    public static String getStringResource(String classKey, String subKey)
    { return rb._getStringResource(new StringBuffer(String.valueOf(classKey)).append(subKey).toString()); }

    /**
     * Gets the localized string.
     *
     * @param classKey
     * @param subKey
     * @param locale
     * @return String
     */
    public static String getStringResource(String classKey, String subKey, Locale locale)
    { return rb._getStringResource(new StringBuffer(String.valueOf(classKey)).append(subKey).toString(), locale); }

    /**
     * Gets the localized string.
     *
     * @param key
     * @param locale
     * @return String
     */
    public static String getStringResource(String key, Locale locale) { return rb._getStringResource(key, locale); }
}
