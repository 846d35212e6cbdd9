// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapChart extends com.ralnoro.servlet.tbeans.graphics.BaseGraph {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public double[] getMapExtents() {
        return (double[]) _beanState.get("mapExtents");
    }
    public int getMode() {
        return (Integer) _beanState.getOrDefault("mode", 0);
    }
    public boolean isRedrawMap() {
        return (Boolean) _beanState.getOrDefault("redrawMap", false);
    }
    public void setMode(int a0) {
        _beanState.put("mode", a0);
    }
    public void setPostOnClickFunctionName(String a0) {
        _beanState.put("postOnClickFunctionName", a0);
    }
    public void setReportLinkingOn(boolean a0) {
        _beanState.put("reportLinkingOn", a0);
    }
}
