// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.graph;

public class OLAPGraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1) {
        throw new UnsupportedOperationException("OLAPGraphAdapter.createReportLink: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        throw new UnsupportedOperationException("OLAPGraphAdapter.getChartComponent: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getGraphModelAdapter() {
        throw new UnsupportedOperationException("OLAPGraphAdapter.getGraphModelAdapter: not available in this stand-in");
    }
}
