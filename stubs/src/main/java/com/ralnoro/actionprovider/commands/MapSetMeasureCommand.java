// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapSetMeasureCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapSetMeasureCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public MapSetMeasureCommand(String a0) {
    }
    public MapSetMeasureCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapSetMeasureCommand.getAttribute: not available in this stand-in");
    }
    public String getMeasure() {
        return (String) _beanState.get("measure");
    }
}
