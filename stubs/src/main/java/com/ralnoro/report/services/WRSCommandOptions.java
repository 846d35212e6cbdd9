// Stand-in for the maker's platform class com.ralnoro.report.services.WRSCommandOptions: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services;

public class WRSCommandOptions {
    public String getChannel() {
        throw new UnsupportedOperationException("WRSCommandOptions.getChannel: not available in this stand-in");
    }
    public int getChannelAgeInDays() {
        throw new UnsupportedOperationException("WRSCommandOptions.getChannelAgeInDays: not available in this stand-in");
    }
    public String getJfjobFQID_reportID() {
        throw new UnsupportedOperationException("WRSCommandOptions.getJfjobFQID_reportID: not available in this stand-in");
    }
    public String getPromptSetName() {
        throw new UnsupportedOperationException("WRSCommandOptions.getPromptSetName: not available in this stand-in");
    }
    public String getScheduledItemEntityKey() {
        throw new UnsupportedOperationException("WRSCommandOptions.getScheduledItemEntityKey: not available in this stand-in");
    }
    public boolean isBatch() {
        throw new UnsupportedOperationException("WRSCommandOptions.isBatch: not available in this stand-in");
    }
    public boolean isGeneratePDF() {
        throw new UnsupportedOperationException("WRSCommandOptions.isGeneratePDF: not available in this stand-in");
    }
}
