// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapReportLinkingCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapReportLinkingCommand {
    public MapReportLinkingCommand(String a0) {
    }
    public MapReportLinkingCommand() {
    }
    public void execute(Object a0) {
        throw new UnsupportedOperationException("MapReportLinkingCommand.execute: not available in this stand-in");
    }
    public java.util.List getParmValues() {
        throw new UnsupportedOperationException("MapReportLinkingCommand.getParmValues: not available in this stand-in");
    }
}
