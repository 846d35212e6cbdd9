// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapZoomInCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapZoomInCommand extends com.ralnoro.commands.BaseCommand {
    public MapZoomInCommand(String a0) {
    }
    public MapZoomInCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapZoomInCommand.getAttribute: not available in this stand-in");
    }
    public Object getMapViewer() {
        throw new UnsupportedOperationException("MapZoomInCommand.getMapViewer: not available in this stand-in");
    }
}
