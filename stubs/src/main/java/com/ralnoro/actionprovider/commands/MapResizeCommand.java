// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.commands;

public class MapResizeCommand extends com.ralnoro.commands.BaseCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MapResizeCommand.getAttribute: not available in this stand-in");
    }
    public String getWidth() {
        return (String) _beanState.get("width");
    }
    public String getHeight() {
        return (String) _beanState.get("height");
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraphics getResizedColumns() {
        return (com.ralnoro.servlet.tbeans.graphics.BaseGraphics) _beanState.get("resizedColumns");
    }
}
