// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Tile: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Tile extends com.ralnoro.report.models.graph.Chart {
    public int getDetailLevel() {
        return intProp("detailLevel");
    }
    public String getLayout() {
        return prop("layout");
    }
    public com.ralnoro.report.models.graph.RootPath getRootPath() {
        return (com.ralnoro.report.models.graph.RootPath) part("rootPath");
    }
    public void setDetailLevel(int a0) {
        prop("detailLevel", a0);
    }
    public void setLayout(String a0) {
        prop("layout", a0);
    }
    public void setRootPath(Object a0) {
        value("rootPath", a0);
    }
    public void setRootPath(com.ralnoro.report.models.graph.RootPath a0) {
        part("rootPath", a0);
    }
}
