// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter:
// draws a graph of a query on a cube as the stand-in's GraphAdapter draws a relational one (by the graph's
// chart type: bars, a pie's values and shares, a line's points; the values those of the query on the cube);
// a subclass may draw through another relational adapter (newGraphAdapter). Its composite holds the chart
// and the menu bar; a graph with a report link draws its values as links, as the relational one does.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.graph;

public class OLAPGraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    private final GraphAdapter _graph = newGraphAdapter();

    /** The relational adapter that draws this graph. */
    protected GraphAdapter newGraphAdapter() {
        return new GraphAdapter();
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite composite = new com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite();
        composite.setComponent("OLAPGRAPH_CHART", new com.ralnoro.servlet.tbeans.graphics.BaseGraph());
        composite.setComponent("OLAPGRAPH_MENUBAR", new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar());
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        setTransformationBean(composite);
    }
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            _graph.prepareAdapter(getViewElement(), getReportSession());
        } catch (com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException e) {
            throw new com.ralnoro.report.render.models.DataException(e, e.getMessage());
        }
        _graph.prepareData();
        clearHtmlCache();
    }
    protected void writeContent(StringBuilder b) {
        _graph.writeContent(b);
    }
    /** The link actions of the values (the graph's report link), which the drawing adapter writes for this graph's chart. */
    public java.util.List prepareReportLinkActions() {
        _graph._links = super.prepareReportLinkActions();
        _graph._linkChart = getChartComponent();
        return _graph._links;
    }
    /** The action that follows the link from a row (a bar, slice or point) of the query on the cube. */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1) {
        return _graph.createReportLink(a0, a1, -1);
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        return (com.ralnoro.servlet.tbeans.graphics.BaseGraph) ((com.ralnoro.servlet.tbeans.BaseCompositeTransformation) getTransformationBean()).getComponent("OLAPGRAPH_CHART");
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getGraphModelAdapter() {
        throw new UnsupportedOperationException("OLAPGraphAdapter.getGraphModelAdapter: not available in this stand-in");
    }
}
