// Stand-in for the maker's platform class com.ralnoro.servlet.util.RB: the texts of the servlet
// utilities (bundle com.ralnoro.servlet.util.Resources).
package com.ralnoro.servlet.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;

public final class RB extends RBBase
{
    private static final RB rb = new RB();

    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }
}
