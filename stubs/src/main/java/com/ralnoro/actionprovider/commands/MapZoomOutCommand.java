// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapZoomOutCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapZoomOutCommand extends com.ralnoro.commands.BaseCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public MapZoomOutCommand(String a0) {
    }
    public MapZoomOutCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapZoomOutCommand.getAttribute: not available in this stand-in");
    }
    public Object getMapViewer() {
        return (Object) _beanState.get("mapViewer");
    }
}
