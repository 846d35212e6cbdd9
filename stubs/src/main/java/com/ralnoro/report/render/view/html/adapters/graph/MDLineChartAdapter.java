// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It draws as OLAPGraphAdapter does (the graph of its chart type, from the query on the cube).
package com.ralnoro.report.render.view.html.adapters.graph;

public class MDLineChartAdapter extends com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter {
    public com.ralnoro.report.models.graph.Graph getViewElement() {
        return (com.ralnoro.report.models.graph.Graph) super.getViewElement();
    }
}
