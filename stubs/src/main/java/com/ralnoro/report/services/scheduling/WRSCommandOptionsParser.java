// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.WRSCommandOptionsParser:
// reads a scheduled job's command line (see com.ralnoro.report.services.WRSCommandOptionsParser).
package com.ralnoro.report.services.scheduling;

public class WRSCommandOptionsParser extends com.ralnoro.report.services.WRSCommandOptionsParser {
    public WRSCommandOptionsParser(String command) {
        super(command);
    }

    public WRSCommandOptionsParser() {
        super();
    }

    public WRSCommandOptions getOptions() {
        return new WRSCommandOptions(com.ralnoro.scheduler.local.FlowStore.parse(_command));
    }
}
