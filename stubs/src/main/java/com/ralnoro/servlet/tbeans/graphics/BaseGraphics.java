// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.BaseGraphics: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.graphics;

public class BaseGraphics {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public java.awt.Dimension getSize() {
        return (java.awt.Dimension) _beanState.get("size");
    }
    public void setSize(int a0, int a1) {
        throw new UnsupportedOperationException("BaseGraphics.setSize: not available in this stand-in");
    }
}
