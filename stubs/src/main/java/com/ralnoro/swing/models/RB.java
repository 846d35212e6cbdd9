// Stand-in for the maker's platform class com.ralnoro.swing.models.RB: the texts of the package
// (bundle com.ralnoro.swing.models.Resources).
package com.ralnoro.swing.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;

public final class RB extends RBBase
{
    private static final RB rb = new RB();

    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }
}
