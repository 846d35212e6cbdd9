// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ESRIMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class ESRIMap extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Layers getLayers() {
        return (com.ralnoro.report.models.graph.Layers) part("layers");
    }
    public int getNumIntervals() {
        return intProp("numIntervals");
    }
    public String getRenderAlgorithm() {
        return prop("renderAlgorithm");
    }
    public boolean isShowLabels() {
        return boolProp("showLabels");
    }
    public void setChartData(String a0) {
        prop("chartData", a0);
    }
    public void setLayers(com.ralnoro.report.models.graph.Layers a0) {
        part("layers", a0);
    }
    public void setNumIntervals(int a0) {
        prop("numIntervals", a0);
    }
    public void setRenderAlgorithm(String a0) {
        prop("renderAlgorithm", a0);
    }
    public void setShowLabels(boolean a0) {
        prop("showLabels", a0);
    }
}
