// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter:
// draws the tile chart of a query on a cube as the stand-in's TileChartAdapter draws a relational one
// (the graph's title, one tile a row of its query with its category values, the first measure's value
// and the color of the graph's three color ramp); its composite holds the chart and the menu bar.
package com.ralnoro.report.render.view.html.adapters.graph;

public class MDTileChartAdapter extends com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter {
    private final TileChartAdapter _tiles = new TileChartAdapter();

    public com.ralnoro.report.models.graph.Graph getViewElement() {
        return (com.ralnoro.report.models.graph.Graph) super.getViewElement();
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite composite = new com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite();
        composite.setComponent("OLAPGRAPH_CHART", new com.ralnoro.servlet.tbeans.graphics.BaseGraph());
        composite.setComponent("OLAPGRAPH_MENUBAR", new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar());
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        setTransformationBean(composite);
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        return (com.ralnoro.servlet.tbeans.graphics.BaseGraph) ((com.ralnoro.servlet.tbeans.BaseCompositeTransformation) getTransformationBean()).getComponent("OLAPGRAPH_CHART");
    }
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            _tiles.prepareAdapter(getViewElement(), getReportSession());
        } catch (com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException e) {
            throw new com.ralnoro.report.render.models.DataException(e, e.getMessage());
        }
        _tiles.prepareData();
        clearHtmlCache();
    }
    protected void writeContent(StringBuilder b) {
        _tiles.writeContent(b);
    }
}
