// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapPanCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapPanCommand extends com.ralnoro.commands.BaseCommand {
    public MapPanCommand(String a0) {
    }
    public MapPanCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapPanCommand.getAttribute: not available in this stand-in");
    }
    public Object getMapViewer() {
        throw new UnsupportedOperationException("MapPanCommand.getMapViewer: not available in this stand-in");
    }
}
