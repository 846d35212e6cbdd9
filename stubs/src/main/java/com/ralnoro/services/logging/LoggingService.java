// Stand-in for the maker's platform class com.ralnoro.services.logging.LoggingService: the
// platform's logging. Given the url of a Log4j 2 configuration (a file url or
// "classpath:<resource>"), it configures Log4j 2 with it, and the loggers of the platform's
// logging service (services.local.LocalLoggingService) write through Log4j 2 from then on.
package com.ralnoro.services.logging;

import java.net.URI;

import org.apache.logging.log4j.core.LoggerContext;

public class LoggingService {
    private static volatile boolean _configured;

    public static void setConfigurationURL(String url) {
        LoggerContext context = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
        context.setConfigLocation(URI.create(url));
        if (context.getConfiguration().getConfigurationSource().getLocation() == null) {
            throw new IllegalArgumentException("No log configuration at " + url);
        }
        _configured = true;
    }

    /** Whether a log configuration was handed in (the loggers then write through Log4j 2). */
    public static boolean isConfigured() {
        return _configured;
    }
}
