// Stand-in for the maker's platform class com.ralnoro.visuals.RB: the texts of the visuals package
// (bundle com.ralnoro.visuals.Resources).
package com.ralnoro.visuals;

import com.ralnoro.util.RBBase;

public class RB extends RBBase
{
    private static final RB instance = new RB();

    public static String getStringResource(String key)
    {
        return instance._getStringResource(key);
    }
}
