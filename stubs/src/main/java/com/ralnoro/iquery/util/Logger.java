// Stand-in for the maker's platform class com.ralnoro.iquery.util.Logger: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.util;

public class Logger {
    public static void clearLoggers() {
        throw new UnsupportedOperationException("Logger.clearLoggers: not available in this stand-in");
    }
}
