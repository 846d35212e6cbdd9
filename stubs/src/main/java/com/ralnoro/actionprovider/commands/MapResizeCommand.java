// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapResizeCommand extends com.ralnoro.commands.BaseCommand {
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapResizeCommand.getAttribute: not available in this stand-in");
    }
    public String getWidth() {
        throw new UnsupportedOperationException("MapResizeCommand.getWidth: not available in this stand-in");
    }
    public String getHeight() {
        throw new UnsupportedOperationException("MapResizeCommand.getHeight: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraphics getResizedColumns() {
        throw new UnsupportedOperationException("MapResizeCommand.getResizedColumns: not available in this stand-in");
    }
}
