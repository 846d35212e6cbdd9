// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.features.DropZone: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.graphics.html.features;

public class DropZone {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setAcceptedTypes(String[] a0) {
        _beanState.put("acceptedTypes", a0);
    }
}
