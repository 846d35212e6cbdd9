// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapFullExtentsCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapFullExtentsCommand extends com.ralnoro.commands.BaseCommand {
    public MapFullExtentsCommand(String a0) {
    }
    public MapFullExtentsCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapFullExtentsCommand.getAttribute: not available in this stand-in");
    }
}
