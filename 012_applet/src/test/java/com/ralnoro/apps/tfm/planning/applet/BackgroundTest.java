/*
 * Checks the applet's background work: the periodic ping of the web application, the logging of a
 * ping that fails, and the auto-save task. The ping tests set the session timeout parameter to 2
 * and point the code base at a local address. That address is either a JDK HttpServer that counts
 * requests to ping.jsp, or a port that was found free and then closed, so that connections fail. A
 * log4j appender on the root logger collects server log lines for the failure check.
 */
package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class BackgroundTest
{
    @Test
    void pingsTheWebApplicationEveryHalfSessionTimeout() throws Exception
    {
        AtomicInteger pings = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the code base below is built from the port
        // that was actually bound.
        HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/tfm/ping.jsp", exchange -> {
            pings.incrementAndGet();
            // The content length of 2 matches the two bytes written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        web.start();
        Map params = AppletHarness.session("edit");
        params.put("session.timeout", "2");
        AppletHarness ui = new AppletHarness(params, "http://localhost:" + web.getAddress().getPort() + "/tfm/", true);
        try
        {
            // Waiting for two pings rather than one shows that the ping repeats instead of running
            // only once; the wait lasts up to 4 s (40 × 100 ms).
            for (int i = 0; i < 40 && pings.get() < 2; i++)
                Thread.sleep(100);
            assertTrue(pings.get() >= 2, "pings: " + pings.get());
        }
        finally
        {
            ui.close();
            web.stop(0);
        }
    }

    @Test
    void aFailedPingIsLoggedOnTheServer() throws Exception
    {
        List<String> serverLog = new CopyOnWriteArrayList<>();
        AppenderSkeleton appender = new AppenderSkeleton()
        {
            protected void append(LoggingEvent e)
            {
                serverLog.add(e.getLoggerName() + ": " + e.getRenderedMessage());
            }

            public void close()
            {
            }

            public boolean requiresLayout()
            {
                return false;
            }
        };
        Map params = AppletHarness.session("edit");
        params.put("session.timeout", "2");
        int closedPort;
        // The socket closes when this block ends, so nothing listens on closedPort and each ping
        // sent to it fails.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0))
        {
            closedPort = s.getLocalPort();
        }
        // The root logger outlives this test, so the appender is removed again in finally.
        Logger.getRootLogger().addAppender(appender);
        AppletHarness ui = new AppletHarness(params, "http://localhost:" + closedPort + "/tfm/", true);
        try
        {
            for (int i = 0; i < 40 && !serverLog.toString().contains("Ping server fail"); i++)
                Thread.sleep(100);
            // The expected line carries the logger name before the colon, in the form that append
            // writes.
            assertTrue(serverLog.toString().contains("ClientServer: Ping server fail"), serverLog.toString());
        }
        finally
        {
            ui.close();
            Logger.getRootLogger().removeAppender(appender);
        }
    }

    @Test
    void theAutoSaveTaskSavesTheModifiedForm() throws Exception
    {
        AppletHarness ui = new AppletHarness("edit");
        try
        {
            ui.enter(2, 3, "321");
            // The task is run directly instead of waiting for its schedule, and the assertions
            // right after it expect the save to be done when run returns.
            new AutoSaveTask(ui.applet.getDataForm()).run();
            assertFalse(ui.applet.getDataForm().isModified());
            // rowsWith from EditModeTest counts database rows that hold 321 in either value
            // column.
            assertEquals(1, EditModeTest.rowsWith(321));
        }
        finally
        {
            ui.close();
        }
    }
}
