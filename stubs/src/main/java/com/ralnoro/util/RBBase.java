// Stand-in for the maker's platform class com.ralnoro.util.RBBase: the base of every
// package's RB class. It loads the resource bundle named (by default "Resources") in the
// package of the subclass, with java.util.ResourceBundle.
package com.ralnoro.util;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class RBBase
{
    private final String bundleName;

    protected RBBase()
    {
        this("Resources");
    }

    protected RBBase(String name)
    {
        bundleName = getClass().getPackage().getName() + "." + name;
    }

    protected ResourceBundle _getResources()
    {
        return _getResources(Locale.getDefault());
    }

    protected ResourceBundle _getResources(Locale locale)
    {
        return ResourceBundle.getBundle(bundleName, locale, getClass().getClassLoader());
    }

    protected String _getStringResource(String key)
    {
        return _getStringResource(key, Locale.getDefault());
    }

    protected String _getStringResource(String key, Locale locale)
    {
        return _getResources(locale == null ? Locale.getDefault() : locale).getString(key);
    }
}
