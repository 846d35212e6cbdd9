// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapZoomOutCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapZoomOutCommand extends com.ralnoro.commands.BaseCommand {
    public MapZoomOutCommand(String a0) {
    }
    public MapZoomOutCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapZoomOutCommand.getAttribute: not available in this stand-in");
    }
    public Object getMapViewer() {
        throw new UnsupportedOperationException("MapZoomOutCommand.getMapViewer: not available in this stand-in");
    }
}
