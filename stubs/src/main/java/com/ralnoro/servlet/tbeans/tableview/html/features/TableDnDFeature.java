// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview.html.features;

public class TableDnDFeature {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public TableDnDFeature(com.ralnoro.servlet.tbeans.tableview.html.TableView a0) {
    }
    public TableDnDFeature() {
    }
    public void setAcceptedTypes(String[] a0) {
        _beanState.put("acceptedTypes", a0);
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
    public void setType(String a0) {
        _beanState.put("type", a0);
    }
}
