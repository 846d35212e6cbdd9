// Stand-in for the maker's platform class com.ralnoro.GlobalInfoTable: global state of the running
// program (the applet it hosts) and a class loader helper.
package com.ralnoro;

public class GlobalInfoTable
{
    private static java.applet.Applet applet;

    public static void setApplet(java.applet.Applet a)
    {
        applet = a;
    }

    public static java.applet.Applet getApplet()
    {
        return applet;
    }

    /** Loads a class by name; a missing class is an error, as for a class the program links to. */
    public static Class _loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
