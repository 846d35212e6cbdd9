// Stand-in for the maker's platform class com.ralnoro.report.services.WRSCommandOptionsParser: reads
// a scheduled job's command line into its options (see WRSCommandOptions).
package com.ralnoro.report.services;

import com.ralnoro.scheduler.local.FlowStore;

public class WRSCommandOptionsParser {
    protected final String _command;

    public WRSCommandOptionsParser(String command) {
        _command = command;
    }

    public WRSCommandOptionsParser() {
        this("");
    }

    public WRSCommandOptions getOptions() {
        return new WRSCommandOptions(FlowStore.parse(_command));
    }
}
