// Stand-in for the maker's platform interface com.ralnoro.services.logging.LoggingServiceInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.logging;

public interface LoggingServiceInterface {
    com.ralnoro.services.logging.LoggerInterface getLogger(String a0);
    com.ralnoro.services.logging.LoggerInterface getLogger(String a0, com.ralnoro.services.session.SessionContextInterface a1);
}
