// Stand-in for the maker's platform class com.ralnoro.services.logging.LoggingService: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.logging;

public class LoggingService {
    public static void setConfigurationURL(String a0) {
        throw new UnsupportedOperationException("LoggingService.setConfigurationURL: not available in this stand-in");
    }
}
