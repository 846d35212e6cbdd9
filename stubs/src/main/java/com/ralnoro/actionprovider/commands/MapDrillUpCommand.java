// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapDrillUpCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapDrillUpCommand {
    public MapDrillUpCommand(String a0) {
    }
    public MapDrillUpCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("MapDrillUpCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapDrillUpCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("MapDrillUpCommand.setSwing: not available in this stand-in");
    }
}
