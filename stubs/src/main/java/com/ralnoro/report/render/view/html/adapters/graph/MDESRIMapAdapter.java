// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.graph;

public class MDESRIMapAdapter extends com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter {
    protected com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter _coreGraphAdapter;
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        throw new UnsupportedOperationException("MDESRIMapAdapter.getChartComponent: not available in this stand-in");
    }
    public Object getMapComponent() {
        throw new UnsupportedOperationException("MDESRIMapAdapter.getMapComponent: not available in this stand-in");
    }
    public Object getReportDataModel() {
        throw new UnsupportedOperationException("MDESRIMapAdapter.getReportDataModel: not available in this stand-in");
    }
}
