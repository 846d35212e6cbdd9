// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.WRSCommandOptions:
// the options of a scheduled job's command line (see com.ralnoro.report.services.WRSCommandOptions).
package com.ralnoro.report.services.scheduling;

public class WRSCommandOptions extends com.ralnoro.report.services.WRSCommandOptions {
    public WRSCommandOptions(java.util.Map<String, String> options) {
        super(options);
    }
}
