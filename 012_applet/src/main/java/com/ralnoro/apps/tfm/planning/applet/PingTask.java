package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.GlobalInfoTable;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

/**
 * Provides a method to emulate server "ping" by contacting a lightweight server object.
 */
public class PingTask extends TimerTask
{
    public static final String RB_KEY = "PingTask.";

    /**
     * Contacts a server object that will not timeout or pause the webserver.
     */
    protected void ping()
    {
        try
        {
            Applet applet = GlobalInfoTable.getApplet();
            URL codeBaseURL = applet.getCodeBase();
            // Resolved relative to the applet's codebase.
            URL url = new URL(codeBaseURL, "ping.jsp");
            URLConnection uc = url.openConnection();
            InputStream inps = uc.getInputStream();
            // Reading one byte makes the request happen; the response is otherwise ignored.
            try
            {
                inps.read();
            }
            finally
            {
                inps.close();
            }
        }
        catch (Exception e)
        {
            // Failures are caught and logged, so run always returns normally and the Timer keeps
            // running this task.
            String msg = RB.getStringResource (RB_KEY,
                                               "pingServerFail.txt");
            ErrorHandler.getHandler().handleError("ERROR", this, e, msg);
        }
    }

    public void run()
    {
        ping();
    }
}
