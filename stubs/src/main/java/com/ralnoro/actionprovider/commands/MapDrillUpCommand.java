// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapDrillUpCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapDrillUpCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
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
        _beanState.put("swing", a0);
    }
}
