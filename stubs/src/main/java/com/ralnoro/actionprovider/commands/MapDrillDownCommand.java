// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapDrillDownCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.commands;

public class MapDrillDownCommand {
    public MapDrillDownCommand(String a0) {
    }
    public MapDrillDownCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("MapDrillDownCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapDrillDownCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("MapDrillDownCommand.setSwing: not available in this stand-in");
    }
}
