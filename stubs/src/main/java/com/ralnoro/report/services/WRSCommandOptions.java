// Stand-in for the maker's platform class com.ralnoro.report.services.WRSCommandOptions: the options
// of a scheduled job's command line (WRSCommandOptionsParser): -batch or -burst, -entity <key of
// the item run>, -jfjob <flow id>, -pdf, -promptset <name>, -channel <channel>, -channelAge <days>.
package com.ralnoro.report.services;

import java.util.Map;

public class WRSCommandOptions {
    protected final Map<String, String> _options;

    public WRSCommandOptions(Map<String, String> options) {
        _options = options;
    }

    public String getChannel() {
        return _options.get("channel");
    }

    public int getChannelAgeInDays() {
        String days = _options.get("channelAge");
        return days == null ? 0 : Integer.parseInt(days);
    }

    public String getJfjobFQID_reportID() {
        return _options.get("jfjob");
    }

    public String getPromptSetName() {
        return _options.get("promptset");
    }

    public String getScheduledItemEntityKey() {
        return _options.get("entity");
    }

    public boolean isBatch() {
        return _options.containsKey("batch");
    }

    public boolean isGeneratePDF() {
        return _options.containsKey("pdf");
    }

    @Override
    public String toString() {
        return _options.toString();
    }
}
