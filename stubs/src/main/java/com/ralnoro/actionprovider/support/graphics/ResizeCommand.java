// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.graphics.ResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.support.graphics;

public class ResizeCommand extends com.ralnoro.commands.BaseCommand {
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("ResizeCommand.getAttribute: not available in this stand-in");
    }
    public String getWidth() {
        throw new UnsupportedOperationException("ResizeCommand.getWidth: not available in this stand-in");
    }
    public String getHeight() {
        throw new UnsupportedOperationException("ResizeCommand.getHeight: not available in this stand-in");
    }
}
