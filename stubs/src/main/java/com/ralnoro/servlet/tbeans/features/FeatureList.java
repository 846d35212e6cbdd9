// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.features.FeatureList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.features;

public class FeatureList {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void add(Object a0) {
        getList().add(a0);
    }
    public void add(com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature a0) {
        getList().add(a0);
    }
    public void add(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        getList().add(a0);
    }
    public void add(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        getList().add(a0);
    }
    public void add(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        getList().add(a0);
    }
    public boolean contains(Object a0) {
        return getList().contains(a0);
    }
    public boolean contains(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        return getList().contains(a0);
    }
    public boolean contains(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        return getList().contains(a0);
    }
    public boolean contains(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        return getList().contains(a0);
    }
    public java.util.List getList() {
        return (java.util.List) _beanState.computeIfAbsent("list", n -> new java.util.ArrayList());
    }
    public boolean isEmpty() {
        return (Boolean) _beanState.getOrDefault("empty", false);
    }
    public void remove(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        getList().remove(a0);
    }
    public void remove(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        getList().remove(a0);
    }
    public void remove(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        getList().remove(a0);
    }
}
