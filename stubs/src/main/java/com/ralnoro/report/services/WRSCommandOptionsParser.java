// Stand-in for the maker's platform class com.ralnoro.report.services.WRSCommandOptionsParser: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services;

public class WRSCommandOptionsParser {
    public WRSCommandOptionsParser(String a0) {
    }
    public WRSCommandOptionsParser() {
    }
    public com.ralnoro.report.services.WRSCommandOptions getOptions() {
        throw new UnsupportedOperationException("WRSCommandOptionsParser.getOptions: not available in this stand-in");
    }
}
