// Stand-in for the maker's platform interface com.ralnoro.scheduler.api.servers.ip.engine.ClientLogger: the log the in-process scheduling engine writes its messages to.
package com.ralnoro.scheduler.api.servers.ip.engine;

public interface ClientLogger {
    void logMessage(java.util.logging.Level logLevel, Throwable t);

    void logMessage(java.util.logging.Level logLevel, String msg);
}
