// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter:
// draws a graph as plain HTML: prepareData runs the graph's query (its data's first business query,
// without the items in its hidden role);
// write gives a <table class="graph"> of one row per category value (the query's first category
// item) with a CSS bar as long as the value (the first measure) relative to the largest, and the
// value in the measure's format; getGraphModelAdapter gives the rows as a table model. Members no
// job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.graph;

public class GraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    private java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items;
    private java.util.List<Object[]> _rows;

    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            com.ralnoro.report.models.VisualElement graph = (com.ralnoro.report.models.VisualElement) getViewElement();
            Object data = graph.getData();
            if (!(data instanceof com.ralnoro.report.models.data.IQData)) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The graph " + graph.getName() + " has no query");
            }
            com.ralnoro.iquery.metadata.business.BusinessQuery query = ((com.ralnoro.report.models.data.IQData) data).getBusinessQuery(0);
            _items = new java.util.ArrayList<>(query.getResultItems());
            // items in the hidden role are not drawn: the graph shows its query without them
            java.util.List<com.ralnoro.iquery.metadata.business.DataItem> shown = new java.util.ArrayList<>();
            for (com.ralnoro.iquery.metadata.business.DataItem item : _items) {
                if (query.getResultItemRole(item) != com.ralnoro.iquery.metadata.business.Role.HIDDEN) {
                    shown.add(item);
                }
            }
            if (shown.size() < _items.size()) {
                com.ralnoro.iquery.metadata.business.DataSelection drawn =
                    com.ralnoro.iquery.metadata.business.DataSelectionFactory.newDataSelection(query);
                for (com.ralnoro.iquery.metadata.business.DataItem item : shown) {
                    drawn.addResultItem(item, com.ralnoro.iquery.metadata.business.Role.COLUMN);
                }
                drawn.setFilters(query.getFilters());
                query = drawn;
                _items = new java.util.ArrayList<>(query.getResultItems());
            }
            java.sql.ResultSet rs = runQuery(query);
            _rows = new java.util.ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[_items.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                _rows.add(row);
            }
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the graph " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    protected void writeContent(StringBuilder b) {
        int cat = -1;
        int val = -1;
        for (int i = 0; i < _items.size(); i++) {
            boolean measure = _items.get(i).getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE;
            if (measure && val < 0) {
                val = i;
            } else if (!measure && cat < 0) {
                cat = i;
            }
        }
        double max = 0;
        for (Object[] row : _rows) {
            if (val >= 0 && row[val] instanceof Number) {
                max = Math.max(max, Math.abs(((Number) row[val]).doubleValue()));
            }
        }
        b.append("<table class=\"").append(prefix()).append("graph\">\n<tr><th>")
            .append(cat < 0 ? "" : esc(_items.get(cat).getLabel())).append("</th><th colspan=\"2\">")
            .append(val < 0 ? "" : esc(_items.get(val).getLabel())).append("</th></tr>\n");
        for (Object[] row : _rows) {
            double v = val >= 0 && row[val] instanceof Number ? ((Number) row[val]).doubleValue() : 0;
            long width = max == 0 ? 0 : Math.round(Math.abs(v) * 100 / max);
            b.append("<tr").append(val >= 0 && row[val] instanceof Number ? highlight(_items.get(val), v) : "").append("><td>")
                .append(cat < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(cat), row[cat])))
                .append("</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:").append(width).append("%\"></div></td><td class=\"number\">")
                .append(val < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val])))
                .append("</td></tr>\n");
        }
        b.append("</table>");
    }

    /**
     * The style of a bar whose value meets a rule (exception highlighting): the graph's column of the
     * measure names its condition among the report's conditions.
     */
    private String highlight(com.ralnoro.iquery.metadata.business.DataItem item, double v) {
        if (!(getViewElement() instanceof com.ralnoro.report.models.graph.Graph)) {
            return "";
        }
        com.ralnoro.report.models.graph.Columns columns = ((com.ralnoro.report.models.graph.Graph) getViewElement()).getColumns();
        com.ralnoro.report.models.ReportElement report = (com.ralnoro.report.models.ReportElement) getViewElement();
        while (report != null && !(report instanceof com.ralnoro.report.models.SASReport)) {
            report = report.getParent();
        }
        if (columns == null || report == null || ((com.ralnoro.report.models.SASReport) report).getConditions() == null) {
            return "";
        }
        try {
            for (Object o : columns.getColumnsList()) {
                com.ralnoro.report.models.graph.Column column = (com.ralnoro.report.models.graph.Column) o;
                if (!item.getID().equals(column.getName())) {
                    continue;
                }
                for (Object c : ((com.ralnoro.report.models.SASReport) report).getConditions().getConditionList()) {
                    com.ralnoro.report.models.conditions.Condition condition = (com.ralnoro.report.models.conditions.Condition) c;
                    if (condition.getName() != null && condition.getName().equals(column.getConditionName())) {
                        String style = com.ralnoro.report.render.view.html.adapters.table.TableAdapter.highlightStyle(condition, v);
                        if (style.length() > 0) {
                            return style;
                        }
                    }
                }
            }
        } catch (com.ralnoro.iquery.metadata.InvalidIDException e) {
            return "";
        }
        return "";
    }

    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("GraphAdapter.createReportLink: not available in this stand-in");
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.graphics.html.GraphComposite composite = new com.ralnoro.servlet.tbeans.graphics.html.GraphComposite();
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        setTransformationBean(composite);
    }

    /** The chart part of the graph's composite. */
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        return (com.ralnoro.servlet.tbeans.graphics.BaseGraph) ((com.ralnoro.servlet.tbeans.BaseCompositeTransformation) getTransformationBean()).getComponent("GRAPH_CHART");
    }
    /** The graph's rows as a table: its items' labels and the values in their formats. */
    public javax.swing.table.TableModel getGraphModelAdapter() {
        java.util.Vector<Object> names = new java.util.Vector<>();
        for (com.ralnoro.iquery.metadata.business.DataItem item : _items) {
            names.add(item.getLabel());
        }
        java.util.Vector<java.util.Vector<Object>> data = new java.util.Vector<>();
        for (Object[] row : _rows) {
            java.util.Vector<Object> cells = new java.util.Vector<>();
            for (int i = 0; i < row.length; i++) {
                cells.add(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(i), row[i]));
            }
            data.add(cells);
        }
        return new javax.swing.table.DefaultTableModel(data, names);
    }
    public boolean isRelationalDateGraph(com.ralnoro.report.models.graph.Graph a0) {
        throw new UnsupportedOperationException("GraphAdapter.isRelationalDateGraph: not available in this stand-in");
    }
}
