// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its drop zones are kept by name.
package com.ralnoro.servlet.tbeans.graphics.html.features;

public class GraphDnDFeature {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public GraphDnDFeature(com.ralnoro.servlet.tbeans.graphics.BaseGraph a0) {
    }
    public GraphDnDFeature() {
    }
    // the graph's drop zones (Categories, Responses, ...), by name
    private final java.util.Map<String, DropZone> _zones = new java.util.LinkedHashMap<>();

    /** The entries of the hidden drop zone: command, description, image. */
    public void _setHidden(String[][] a0) {
        _beanState.put("hidden", a0);
    }
    /** The drop zone of that name (made on first use). */
    public com.ralnoro.servlet.tbeans.graphics.html.features.DropZone getDropZone(String a0) {
        return _zones.computeIfAbsent(a0, k -> new DropZone());
    }
    /** Starts the graph type's drop zones afresh. */
    public void initializeTypes(String a0) {
        _beanState.put("type", a0);
        _zones.clear();
    }
    public void setActionURL(String a0) {
        _beanState.put("actionURL", a0);
    }
    public void setDragEnabled(boolean a0) {
        _beanState.put("dragEnabled", a0);
    }
    public void setDropEnabled(boolean a0) {
        _beanState.put("dropEnabled", a0);
    }
    public void setDropHandler(String a0) {
        _beanState.put("dropHandler", a0);
    }
    public void setInsertMode(int a0) {
        _beanState.put("insertMode", a0);
    }
    public void setType(String a0) {
        _beanState.put("type", a0);
    }
}
