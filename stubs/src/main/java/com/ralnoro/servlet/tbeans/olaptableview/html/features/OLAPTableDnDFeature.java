// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its drop zones are kept by name.
package com.ralnoro.servlet.tbeans.olaptableview.html.features;

public class OLAPTableDnDFeature {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public OLAPTableDnDFeature(com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView a0) {
    }
    public OLAPTableDnDFeature() {
    }
    // the drop zones of the crosstab (Rows, Columns, Measures), by name
    private final java.util.Map<String, com.ralnoro.servlet.tbeans.graphics.html.features.DropZone> _zones = new java.util.HashMap<>();

    public com.ralnoro.servlet.tbeans.graphics.html.features.DropZone getDropZone(String a0) {
        return _zones.computeIfAbsent(a0, k -> new com.ralnoro.servlet.tbeans.graphics.html.features.DropZone());
    }
    /** Starts the table type's drop zones afresh. */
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
    public void setSingleItemOnAxisDraggable(boolean a0) {
        _beanState.put("singleItemOnAxisDraggable", a0);
    }
    public void setType(String a0) {
        _beanState.put("type", a0);
    }
}
