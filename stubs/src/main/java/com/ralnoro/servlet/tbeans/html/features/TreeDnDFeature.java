// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.features.TreeDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html.features;

public class TreeDnDFeature {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public TreeDnDFeature(com.ralnoro.servlet.tbeans.html.TreeView a0) {
    }
    public TreeDnDFeature() {
    }
    public void setDragEnabled(boolean a0) {
        _beanState.put("dragEnabled", a0);
    }
    public void setDropEnabled(boolean a0) {
        _beanState.put("dropEnabled", a0);
    }
}
