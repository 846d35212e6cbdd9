// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ESRIMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ESRIMap extends com.ralnoro.report.models.graph.Chart {
    public com.ralnoro.report.models.graph.Layers getLayers() {
        throw new UnsupportedOperationException("ESRIMap.getLayers: not available in this stand-in");
    }
    public int getNumIntervals() {
        throw new UnsupportedOperationException("ESRIMap.getNumIntervals: not available in this stand-in");
    }
    public String getRenderAlgorithm() {
        throw new UnsupportedOperationException("ESRIMap.getRenderAlgorithm: not available in this stand-in");
    }
    public boolean isShowLabels() {
        throw new UnsupportedOperationException("ESRIMap.isShowLabels: not available in this stand-in");
    }
    public void setChartData(String a0) {
        throw new UnsupportedOperationException("ESRIMap.setChartData: not available in this stand-in");
    }
    public void setLayers(com.ralnoro.report.models.graph.Layers a0) {
        throw new UnsupportedOperationException("ESRIMap.setLayers: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ESRIMap.setName: not available in this stand-in");
    }
    public void setNumIntervals(int a0) {
        throw new UnsupportedOperationException("ESRIMap.setNumIntervals: not available in this stand-in");
    }
    public void setRenderAlgorithm(String a0) {
        throw new UnsupportedOperationException("ESRIMap.setRenderAlgorithm: not available in this stand-in");
    }
    public void setShowLabels(boolean a0) {
        throw new UnsupportedOperationException("ESRIMap.setShowLabels: not available in this stand-in");
    }
}
