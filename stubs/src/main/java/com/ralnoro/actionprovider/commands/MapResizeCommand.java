// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapResizeCommand {
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapResizeCommand.getAttribute: not available in this stand-in");
    }
}
