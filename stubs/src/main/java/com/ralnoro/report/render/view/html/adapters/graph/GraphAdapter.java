// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.graph;

public class GraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("GraphAdapter.createReportLink: not available in this stand-in");
    }
    public String getAdapterId() {
        throw new UnsupportedOperationException("GraphAdapter.getAdapterId: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        throw new UnsupportedOperationException("GraphAdapter.getChartComponent: not available in this stand-in");
    }
    public javax.swing.table.TableModel getGraphModelAdapter() {
        throw new UnsupportedOperationException("GraphAdapter.getGraphModelAdapter: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("GraphAdapter.getTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("GraphAdapter.getViewElement: not available in this stand-in");
    }
    public boolean isRelationalDateGraph(com.ralnoro.report.models.graph.Graph a0) {
        throw new UnsupportedOperationException("GraphAdapter.isRelationalDateGraph: not available in this stand-in");
    }
}
