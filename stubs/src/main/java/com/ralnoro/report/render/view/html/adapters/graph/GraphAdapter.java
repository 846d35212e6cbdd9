// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter:
// draws a graph as plain HTML: prepareData runs the graph's query (its data's first business query,
// without the items in its hidden role; its distinct rows when it has no measure);
// write gives a <table class="graph"> by the graph's chart type: a bar graph one row per category
// value (the query's first category item) with a CSS bar as long as the value (the first measure)
// relative to the largest, and the value in the measure's format; a pie one row per category with
// its value and its share of all the values; a line the values in the query's order, a row of
// categories over a row of values. The table takes the graph's size (inline style), border and
// back fill (its scheme's Graph style); getGraphModelAdapter gives the rows as a table model. A graph with a
// report link draws each bar, slice or point as a link (its row); createReportLink gives the action that
// follows it from a row. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.graph;

public class GraphAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    protected java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items;
    protected java.util.List<Object[]> _rows;
    // the link actions of the values (the graph's report link) and the chart their requests come from
    java.util.List _links = new java.util.ArrayList();
    com.ralnoro.servlet.tbeans.graphics.BaseGraph _linkChart;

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
            // a graph without a measure has a bar a category value, as with one, not a bar a row of its data
            if (shown.size() < _items.size() || first(shown, true) < 0) {
                com.ralnoro.iquery.metadata.business.DataSelection drawn =
                    com.ralnoro.iquery.metadata.business.DataSelectionFactory.newDataSelection(query);
                if (first(shown, true) < 0) {
                    drawn.setQueryProperty(com.ralnoro.iquery.metadata.business.BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
                }
                for (com.ralnoro.iquery.metadata.business.DataItem item : shown) {
                    drawn.addResultItem(item, com.ralnoro.iquery.metadata.business.Role.COLUMN);
                }
                drawn.setFilters(query.getFilters());
                // nested where the graph's query is (its section's or by-group's query: their filters and group)
                drawn.setParentQuery(query.getParentQuery());
                query = drawn;
                _items = new java.util.ArrayList<>(query.getResultItems());
            }
            _rows = com.ralnoro.report.render.view.html.adapters.table.TableAdapter.rows(runQuery(query), _items.size());
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the graph " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    /** The place of the first measure (measure true) or the first category (false) among the items; -1 without one. */
    static int first(java.util.List<com.ralnoro.iquery.metadata.business.DataItem> items, boolean measure) {
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i).getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE) == measure) {
                return i;
            }
        }
        return -1;
    }

    protected void writeContent(StringBuilder b) {
        int cat = first(_items, false);
        int val = first(_items, true);
        double max = 0;
        double sum = 0;
        for (Object[] row : _rows) {
            if (val >= 0 && row[val] instanceof Number) {
                max = Math.max(max, Math.abs(((Number) row[val]).doubleValue()));
                sum += ((Number) row[val]).doubleValue();
            }
        }
        int type = getViewElement() instanceof com.ralnoro.report.models.graph.Graph
            ? ((com.ralnoro.report.models.graph.Graph) getViewElement()).getChartType() : 1;
        b.append("<table class=\"").append(prefix()).append("graph").append(type == 2 ? " pie" : type == 3 ? " line" : "")
            .append("\"").append(frameStyle()).append(">\n");
        if (type == 3) {
            // a line: its points in the query's order
            b.append("<tr><th>").append(cat < 0 ? "" : esc(_items.get(cat).getLabel())).append("</th>");
            for (Object[] row : _rows) {
                b.append("<td>").append(cat < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(cat), row[cat]))).append("</td>");
            }
            b.append("</tr>\n<tr><th>").append(val < 0 ? "" : esc(_items.get(val).getLabel())).append("</th>");
            for (int r = 0; r < _rows.size(); r++) {
                Object[] row = _rows.get(r);
                b.append("<td class=\"number\">").append(val < 0 ? "" : linked(r, esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val])))).append("</td>");
            }
            b.append("</tr>\n</table>");
            return;
        }
        b.append("<tr><th>")
            .append(cat < 0 ? "" : esc(_items.get(cat).getLabel())).append("</th><th colspan=\"2\">")
            .append(val < 0 ? "" : esc(_items.get(val).getLabel())).append("</th></tr>\n");
        java.text.NumberFormat percent = java.text.NumberFormat.getPercentInstance(
            getReportSession() == null || getReportSession().getLocale() == null ? java.util.Locale.getDefault() : getReportSession().getLocale());
        percent.setMinimumFractionDigits(1);
        percent.setMaximumFractionDigits(1);
        for (int r = 0; r < _rows.size(); r++) {
            Object[] row = _rows.get(r);
            if (type == 2) {
                // a pie's slice: the value and its share of the whole
                double v = val >= 0 && row[val] instanceof Number ? ((Number) row[val]).doubleValue() : 0;
                b.append("<tr><td>")
                    .append(cat < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(cat), row[cat])))
                    .append("</td><td class=\"number\">")
                    .append(val < 0 ? "" : linked(r, esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val]))))
                    .append("</td><td class=\"number\">").append(sum == 0 ? "" : esc(percent.format(v / sum))).append("</td></tr>\n");
                continue;
            }
            double v = val >= 0 && row[val] instanceof Number ? ((Number) row[val]).doubleValue() : 0;
            long width = max == 0 ? 0 : Math.round(Math.abs(v) * 100 / max);
            b.append("<tr").append(val >= 0 && row[val] instanceof Number ? highlight(_items.get(val), v) : "").append("><td>")
                .append(cat < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(cat), row[cat])))
                .append("</td><td style=\"width:300px\">").append(linked(r, "<div class=\"bar\" style=\"width:" + width + "%\"></div>")).append("</td><td class=\"number\">")
                .append(val < 0 ? "" : linked(r, esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val]))))
                .append("</td></tr>\n");
        }
        b.append("</table>");
    }

    /**
     * The graph's frame as a style attribute (none when nothing is set): its size from its inline
     * style, its border from its scheme's Graph style, its background from that style's back fill.
     */
    private String frameStyle() {
        java.util.Map<String, String> css = new java.util.LinkedHashMap<>();
        com.ralnoro.report.models.ViewElement graph = getViewElement();
        com.ralnoro.report.models.Style inline = graph.getInlineStyle();
        for (String size : new String[] {"width", "height"}) {
            if (inline != null && inline.getProperty(size) != null) {
                css.put(size, inline.getProperty(size));
            }
        }
        com.ralnoro.report.models.Style style = graph.getStyleScheme() == null ? null : graph.getStyleScheme().getStyle("Graph");
        if (style != null) {
            css.put("border-style", style.getProperty("borderStyle"));
            css.put("border-width", style.getProperty("borderWidth"));
            css.put("border-color", style.getProperty("borderColor"));
            for (Object o : style.getStyleList()) {
                if ("BackFill".equals(((com.ralnoro.report.models.Style) o).getContext())) {
                    css.put("background-color", ((com.ralnoro.report.models.Style) o).getProperty("fillColor"));
                }
            }
        }
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : css.entrySet()) {
            if (e.getValue() != null) {
                b.append(b.length() == 0 ? "" : ";").append(e.getKey()).append(":").append(e.getValue());
            }
        }
        return b.length() == 0 ? "" : " style=\"" + esc(b.toString()) + "\"";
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

    /** The link actions of the values (the graph's report link), as setupActions registered them for its chart. */
    public java.util.List prepareReportLinkActions() {
        _links = super.prepareReportLinkActions();
        _linkChart = getChartComponent();
        return _links;
    }

    /**
     * A value's HTML as the link of its row (as it is without a report link): the view's controller
     * with the link action's CMDID, the chart's request parameters (its element) and the row.
     */
    String linked(int row, String html) {
        if (_links.isEmpty()) {
            return html;
        }
        return "<a href=\"" + esc(commandLink((com.ralnoro.actionprovider.HttpAction) _links.get(0), _linkChart, java.util.Map.of("row", String.valueOf(row))))
            + "\">" + html + "</a>";
    }

    /** The action that follows the link from a row (a bar, slice or point): the link's parameters get the row's values. */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        return com.ralnoro.report.render.view.html.adapters.table.TableAdapter.reportLink(getReportSession().getActionProvider(), a0, _items, _rows.get(a1));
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
    /** The text of a graph's title (its strings); "" without one. */
    static String title(com.ralnoro.report.models.graph.Graph graph) {
        return graph.getTitleList() != null && graph.getTitleList().getSpan() != null
            ? strings(graph.getTitleList().getSpan().getRichTextElements()) : "";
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
