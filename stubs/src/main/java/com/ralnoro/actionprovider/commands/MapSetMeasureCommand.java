// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapSetMeasureCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapSetMeasureCommand {
    public MapSetMeasureCommand(String a0) {
    }
    public MapSetMeasureCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapSetMeasureCommand.getAttribute: not available in this stand-in");
    }
    public String getMeasure() {
        throw new UnsupportedOperationException("MapSetMeasureCommand.getMeasure: not available in this stand-in");
    }
}
