// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapChart extends com.ralnoro.servlet.tbeans.graphics.BaseGraph {
    public double[] getMapExtents() {
        throw new UnsupportedOperationException("OLAPESRIMapChart.getMapExtents: not available in this stand-in");
    }
    public int getMode() {
        throw new UnsupportedOperationException("OLAPESRIMapChart.getMode: not available in this stand-in");
    }
    public boolean isRedrawMap() {
        throw new UnsupportedOperationException("OLAPESRIMapChart.isRedrawMap: not available in this stand-in");
    }
    public void setMode(int a0) {
        throw new UnsupportedOperationException("OLAPESRIMapChart.setMode: not available in this stand-in");
    }
    public void setPostOnClickFunctionName(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapChart.setPostOnClickFunctionName: not available in this stand-in");
    }
    public void setReportLinkingOn(boolean a0) {
        throw new UnsupportedOperationException("OLAPESRIMapChart.setReportLinkingOn: not available in this stand-in");
    }
}
