// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.GraphComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.graphics.html;

public class GraphComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The parts of a graph view: the chart and its menu bar. */
    public GraphComposite() {
        setComponent("GRAPH_CHART", new com.ralnoro.servlet.tbeans.graphics.BaseGraph());
        setComponent("GRAPH_MENUBAR", new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar());
    }
}
