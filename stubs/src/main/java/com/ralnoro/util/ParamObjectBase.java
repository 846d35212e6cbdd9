// Stand-in for the maker's platform class com.ralnoro.util.ParamObjectBase: gives beans access to
// the parameters of the applet that holds them.
package com.ralnoro.util;

public class ParamObjectBase implements java.io.Serializable
{
    private transient java.applet.Applet applet;

    public ParamObjectBase(java.applet.Applet applet)
    {
        this.applet = applet;
    }

    public String getParameter(String name)
    {
        return applet == null ? null : applet.getParameter(name);
    }
}
