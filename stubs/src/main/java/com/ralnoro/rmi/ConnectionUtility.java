// Stand-in for the maker's platform class com.ralnoro.rmi.ConnectionUtility: opens the connections
// of an applet (showing a busy cursor meanwhile) and applies run-time connection parameters.
package com.ralnoro.rmi;

import java.awt.Cursor;
import java.util.Properties;
import java.util.Vector;

public class ConnectionUtility
{
    private final java.applet.Applet applet;

    public ConnectionUtility(java.applet.Applet applet)
    {
        this.applet = applet;
    }

    public void setBusy(boolean busy)
    {
        applet.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /** Opens each Connection of the list. */
    public void connect(Rocf rocf, Vector connections) throws Exception
    {
        for (Object c : connections)
            ((Connection) c).connect();
    }

    /** Sets each connection property that the applet has a parameter prefix+property for. */
    public static void applyParams(java.applet.Applet applet, Connection connection, String prefix)
    {
        Properties p = connection.getProperties();
        for (String key : new String[] { Connection.HOST, Connection.PORT, Connection.USERNAME, Connection.PASSWORD,
                Connection.COMMAND_PROMPT, Connection.USERNAME_PROMPT, Connection.PASSWORD_PROMPT, Connection.COMMAND,
                Connection.FUNNEL_HOST, Connection.PROFILE_NAME, Connection.INITIAL_STATEMENT, Connection.ARCHITECTURE })
        {
            String v = applet.getParameter(prefix + key);
            if (v != null)
                p.setProperty(key, v);
        }
    }
}
