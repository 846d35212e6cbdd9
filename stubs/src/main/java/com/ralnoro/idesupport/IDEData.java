// Stand-in for the maker's platform class com.ralnoro.idesupport.IDEData: settings shared with the
// design tools, here the name of the remote connections file.
package com.ralnoro.idesupport;

public class IDEData
{
    private static String connectionsFile = System.getProperty("ralnoro.connectionsFile");

    public static String getConnectionsFile()
    {
        return connectionsFile;
    }

    public static void setConnectionsFile(String file)
    {
        connectionsFile = file;
    }
}
