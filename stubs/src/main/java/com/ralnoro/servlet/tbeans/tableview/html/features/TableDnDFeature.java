// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html.features;

public class TableDnDFeature {
    public TableDnDFeature(com.ralnoro.servlet.tbeans.tableview.html.TableView a0) {
    }
    public TableDnDFeature() {
    }
    public void setAcceptedTypes(String[] a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setAcceptedTypes: not available in this stand-in");
    }
    public void setActionURL(String a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setActionURL: not available in this stand-in");
    }
    public void setDragEnabled(boolean a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setDragEnabled: not available in this stand-in");
    }
    public void setDropEnabled(boolean a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setDropEnabled: not available in this stand-in");
    }
    public void setDropHandler(String a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setDropHandler: not available in this stand-in");
    }
    public void setType(String a0) {
        throw new UnsupportedOperationException("TableDnDFeature.setType: not available in this stand-in");
    }
}
