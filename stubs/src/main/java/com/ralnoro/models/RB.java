// Stand-in for the maker's platform class com.ralnoro.models.RB: the resource bundle of the
// models package (com.ralnoro.models.Resources).
package com.ralnoro.models;

import com.ralnoro.util.RBBase;

public class RB extends RBBase
{
    private static final RB rb = new RB();

    public static String getStringResource(String prefix, String key)
    {
        return rb._getStringResource(prefix + key);
    }
}
