// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Tile: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Tile extends com.ralnoro.report.models.graph.Chart {
    public int getDetailLevel() {
        throw new UnsupportedOperationException("Tile.getDetailLevel: not available in this stand-in");
    }
    public String getLayout() {
        throw new UnsupportedOperationException("Tile.getLayout: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.RootPath getRootPath() {
        throw new UnsupportedOperationException("Tile.getRootPath: not available in this stand-in");
    }
    public void setDetailLevel(int a0) {
        throw new UnsupportedOperationException("Tile.setDetailLevel: not available in this stand-in");
    }
    public void setLayout(String a0) {
        throw new UnsupportedOperationException("Tile.setLayout: not available in this stand-in");
    }
    public void setRootPath(Object a0) {
        throw new UnsupportedOperationException("Tile.setRootPath: not available in this stand-in");
    }
    public void setRootPath(com.ralnoro.report.models.graph.RootPath a0) {
        throw new UnsupportedOperationException("Tile.setRootPath: not available in this stand-in");
    }
}
