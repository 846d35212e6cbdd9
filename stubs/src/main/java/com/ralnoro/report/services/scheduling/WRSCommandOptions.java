// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.WRSCommandOptions: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services.scheduling;

public class WRSCommandOptions {
    public String getScheduledItemEntityKey() {
        throw new UnsupportedOperationException("WRSCommandOptions.getScheduledItemEntityKey: not available in this stand-in");
    }
    public boolean isBatch() {
        throw new UnsupportedOperationException("WRSCommandOptions.isBatch: not available in this stand-in");
    }
}
