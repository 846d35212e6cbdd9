// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapExpandCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapExpandCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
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
        _beanState.put("swing", a0);
    }
}
