// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapExpandCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapExpandCommand {
    public MapExpandCommand(String a0) {
    }
    public MapExpandCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("MapExpandCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapExpandCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("MapExpandCommand.setSwing: not available in this stand-in");
    }
}
