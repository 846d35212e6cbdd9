// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter:
// draws a graph of a query on a cube as the stand-in's GraphAdapter draws a relational one (by the graph's
// chart type: bars, a pie's values and shares, a line's points; the values those of the query on the cube);
// a subclass may draw through another relational adapter (newGraphAdapter). Its rows are those of the
// query computed on the cube (LocalQuery.cube: the members its ranks and filters keep; then all its
// categories' dimensions on the rows); getGraphModelAdapter gives them as the cube's OLAP data set (a
// row per category member, a column per measure). Its composite holds the chart and the menu bar;
// a graph with a report link draws its values as links, as the relational one does.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.graph;

public class OLAPGraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    private final GraphAdapter _graph = newGraphAdapter();
    // the OLAP data set the graph draws
    private com.ralnoro.storage.olap.CubeDataSet _dataSet;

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
        try {
            _graph._rows = cubeRows(((com.ralnoro.report.models.data.IQData) ((com.ralnoro.report.models.VisualElement) getViewElement()).getData()).getBusinessQuery(0), _graph._items);
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the graph " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
        clearHtmlCache();
    }
    /** The rows of the items computed on the query's cube; the data set of its measures becomes the one getGraphModelAdapter gives. */
    protected java.util.List<Object[]> cubeRows(com.ralnoro.iquery.metadata.business.BusinessQuery query, java.util.List<com.ralnoro.iquery.metadata.business.DataItem> items)
            throws Exception {
        com.ralnoro.sasserver.mdtable.LocalCubeTable cube = com.ralnoro.iquery.metadata.business.LocalQuery.cube(query);
        // a row per category member (the members its ranks and filters keep), the measures on the columns
        java.util.List<String> dimensions = new java.util.ArrayList<>(java.util.Arrays.asList(cube.getRowAxis()));
        dimensions.addAll(java.util.Arrays.asList(cube.getColumnAxis()));
        cube.setRowAxis(dimensions.toArray(new String[0]));
        cube.setColumnAxis(new String[0]);
        // the measures drawn, in the query's order (the cube's)
        java.util.List<com.ralnoro.iquery.metadata.business.DataItem> measures = new java.util.ArrayList<>();
        for (com.ralnoro.iquery.metadata.business.DataItem item : items) {
            com.ralnoro.iquery.metadata.business.Role role = query.getResultItemRole(item);
            if (item.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE && role != com.ralnoro.iquery.metadata.business.Role.BACKGROUND) {
                measures.add(item);
            }
        }
        double[][] values = com.ralnoro.iquery.metadata.business.LocalQuery.crosstab(query, cube, measures);
        _dataSet = new com.ralnoro.storage.olap.CubeDataSet(cube, measures, values);
        return com.ralnoro.iquery.metadata.business.LocalQuery.rows(items, cube, measures, values);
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
    /** The OLAP data set the graph draws (as prepareData computed it). */
    public com.ralnoro.storage.olap.OLAPDataSetInterface getGraphModelAdapter() {
        return _dataSet;
    }
}
