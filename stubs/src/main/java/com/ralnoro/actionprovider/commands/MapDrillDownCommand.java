// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapDrillDownCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapDrillDownCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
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
        _beanState.put("swing", a0);
    }
}
