// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.features.TreeDnDFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html.features;

public class TreeDnDFeature {
    public TreeDnDFeature(com.ralnoro.servlet.tbeans.html.TreeView a0) {
    }
    public TreeDnDFeature() {
    }
    public void setDragEnabled(boolean a0) {
        throw new UnsupportedOperationException("TreeDnDFeature.setDragEnabled: not available in this stand-in");
    }
    public void setDropEnabled(boolean a0) {
        throw new UnsupportedOperationException("TreeDnDFeature.setDropEnabled: not available in this stand-in");
    }
}
