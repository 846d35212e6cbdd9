// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.graphics.ZoomOutCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.support.graphics;

public class ZoomOutCommand extends com.ralnoro.commands.BaseCommand {
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("ZoomOutCommand.getAttribute: not available in this stand-in");
    }
    public String getZoomOutPath() {
        throw new UnsupportedOperationException("ZoomOutCommand.getZoomOutPath: not available in this stand-in");
    }
}
