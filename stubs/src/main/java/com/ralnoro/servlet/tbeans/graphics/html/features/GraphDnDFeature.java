// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics.html.features;

public class GraphDnDFeature {
    public GraphDnDFeature(com.ralnoro.servlet.tbeans.graphics.BaseGraph a0) {
    }
    public GraphDnDFeature() {
    }
    public void _setHidden(String[][] a0) {
        throw new UnsupportedOperationException("GraphDnDFeature._setHidden: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.graphics.html.features.DropZone getDropZone(String a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.getDropZone: not available in this stand-in");
    }
    public void initializeTypes(String a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.initializeTypes: not available in this stand-in");
    }
    public void setActionURL(String a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setActionURL: not available in this stand-in");
    }
    public void setDragEnabled(boolean a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setDragEnabled: not available in this stand-in");
    }
    public void setDropEnabled(boolean a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setDropEnabled: not available in this stand-in");
    }
    public void setDropHandler(String a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setDropHandler: not available in this stand-in");
    }
    public void setInsertMode(int a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setInsertMode: not available in this stand-in");
    }
    public void setType(String a0) {
        throw new UnsupportedOperationException("GraphDnDFeature.setType: not available in this stand-in");
    }
}
