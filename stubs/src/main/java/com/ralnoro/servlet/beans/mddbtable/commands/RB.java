// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.commands.RB: the
// texts of the table commands (bundle com.ralnoro.servlet.beans.mddbtable.commands.Resources).
package com.ralnoro.servlet.beans.mddbtable.commands;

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
