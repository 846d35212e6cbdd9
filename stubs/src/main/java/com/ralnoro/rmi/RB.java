// Stand-in for the maker's platform class com.ralnoro.rmi.RB: the texts of the rmi package (bundle
// com.ralnoro.rmi.Resources).
package com.ralnoro.rmi;

import com.ralnoro.util.RBBase;

import java.util.ResourceBundle;

public class RB extends RBBase
{
    private static final RB instance = new RB();

    public static ResourceBundle getResources()
    {
        return instance._getResources();
    }

    public static String getStringResource(String key)
    {
        return instance._getStringResource(key);
    }
}
