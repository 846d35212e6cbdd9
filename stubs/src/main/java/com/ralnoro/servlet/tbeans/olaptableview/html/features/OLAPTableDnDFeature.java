// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olaptableview.html.features;

public class OLAPTableDnDFeature {
    public OLAPTableDnDFeature(com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView a0) {
    }
    public OLAPTableDnDFeature() {
    }
    public com.ralnoro.servlet.tbeans.graphics.html.features.DropZone getDropZone(String a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.getDropZone: not available in this stand-in");
    }
    public void initializeTypes(String a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.initializeTypes: not available in this stand-in");
    }
    public void setActionURL(String a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setActionURL: not available in this stand-in");
    }
    public void setDragEnabled(boolean a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setDragEnabled: not available in this stand-in");
    }
    public void setDropEnabled(boolean a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setDropEnabled: not available in this stand-in");
    }
    public void setDropHandler(String a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setDropHandler: not available in this stand-in");
    }
    public void setSingleItemOnAxisDraggable(boolean a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setSingleItemOnAxisDraggable: not available in this stand-in");
    }
    public void setType(String a0) {
        throw new UnsupportedOperationException("OLAPTableDnDFeature.setType: not available in this stand-in");
    }
}
