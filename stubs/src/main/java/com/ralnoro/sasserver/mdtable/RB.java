// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.RB: the texts of the OLAP
// table package (bundle com.ralnoro.sasserver.mdtable.Resources).
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.util.RBBase;

import java.util.Locale;

public final class RB extends RBBase
{
    private static final RB rb = new RB();

    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }

    public static String getStringResource(String classKey, String subKey)
    {
        return rb._getStringResource(classKey + subKey);
    }
}
