// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter:
// draws a crosstab of an OLAP query: prepareData computes the query on its map's cube (LocalQuery.cube:
// the row items' dimensions on the rows, the other categories' on the columns, the measures under each
// column member; LocalQuery.crosstab: percent items from their numerators); write gives a <table> of the column members, the measures' labels, and a row per row
// member (a date level's member in its item's format, LocalQuery.memberLabel; with the member properties its row item shows)
// with the values in the measures' formats (a cell that is no total
// in the colours of the first rule of its measure's column condition it meets), from the row and column its data view scrolled to
// (getTableModelAdapter: the OLAP data set of the crosstab). Its transformation bean is the OLAP table
// view composite 003's crosstab helpers read (the data view, row and column navigation bars, menu
// bar); its data view is given the cube (drill to detail), and its menu lists each data cell's drill
// to detail (the cell action it registered). A crosstab with a report link writes each value as a link (the
// link action's address template); createReportLink gives the action that follows it from a cell, passing
// the cell's members; a preview of the data (setPreviewOfData) lists no drill to detail. Members no job reaches
// fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.table;

public class MDTableAdapter extends com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter {
    // the computed cube, and the query's measures in the cube's order
    private com.ralnoro.sasserver.mdtable.LocalCubeTable _cube;
    private final java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _measures = new java.util.ArrayList<>();
    // the crosstab's values (a row per row member, a column per column member and measure) and its columns
    private double[][] _values;
    private int _columns;
    // its OLAP data set, the model of the composite's data view
    private com.ralnoro.storage.olap.CubeDataSet _dataSet;
    // the member properties the row members show, by dimension
    private final java.util.Map<String, java.util.List> _rowProperties = new java.util.HashMap<>();
    // the row and column of its view it was last drawn from
    private String _drawnAt;
    // the query's items (whose members a link passes) and the link actions of the cells (the element's report link)
    private java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items = new java.util.ArrayList<>();
    private java.util.List _links = new java.util.ArrayList();
    // a preview of the data: no drill to detail
    private boolean _previewOfData;

    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite composite = new com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite();
        composite.setComponent("OLAPTABLEVIEW_TABLEDATA", new com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView());
        composite.setComponent("OLAPTABLEVIEW_ROW_NAVIGATIONBAR", new com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar());
        composite.setComponent("OLAPTABLEVIEW_COLUMN_NAVIGATIONBAR", new com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar());
        composite.setComponent("OLAPTABLEVIEW_MENUBAR", new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar());
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        composite.setId(getAdapterId());
        setTransformationBean(composite);
    }

    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            com.ralnoro.iquery.metadata.business.BusinessQuery query = TableAdapter.query(getViewElement());
            _cube = com.ralnoro.iquery.metadata.business.LocalQuery.cube(query);
            if (_cube == null) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The query " + query.getID() + " is not on a cube");
            }
            _measures.clear();
            _rowProperties.clear();
            _items = new java.util.ArrayList<>(query.getResultItems());
            // the measures shown, in the query's order (the cube's)
            for (Object o : query.getResultItems()) {
                com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) o;
                com.ralnoro.iquery.metadata.business.Role role = query.getResultItemRole(item);
                if (item.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE
                        && role != com.ralnoro.iquery.metadata.business.Role.HIDDEN && role != com.ralnoro.iquery.metadata.business.Role.BACKGROUND) {
                    _measures.add(item);
                }
                // the member properties a row category shows, by its dimension
                if (role == com.ralnoro.iquery.metadata.business.Role.ROW && !item.getMemberProperties().isEmpty()
                        && item.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy) {
                    _rowProperties.put(((com.ralnoro.iquery.metadata.physical.Hierarchy) item.getExpression()).getDimensionName(), item.getMemberProperties());
                }
            }
            _values = com.ralnoro.iquery.metadata.business.LocalQuery.crosstab(query, _cube, _measures);
            _columns = _cube.getAxis(0).getMagnitude() * _measures.size();
            _dataSet = new com.ralnoro.storage.olap.CubeDataSet(_cube, _measures, _values);
            // the data view shows the cube (its cells' detail rows: drill to detail)
            view().setCube(_cube, _measures.size());
            view().setModel(_dataSet);
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the crosstab " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    /** Draws the crosstab anew when its view scrolled since it was last drawn. */
    public void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws com.ralnoro.report.render.ReportRenderException {
        String at = view().getFirstRow() + "," + view().getFirstColumn();
        if (!at.equals(_drawnAt)) {
            clearHtmlCache();
            _drawnAt = at;
        }
        super.write(a0);
    }

    protected void writeContent(StringBuilder b) {
        try {
            int measures = Math.max(1, _measures.size());
            com.ralnoro.mdtable.AxisInterface columns = _cube.getAxis(0), rows = _cube.getAxis(1);
            // from the row and column the view scrolled to (a find's match)
            com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView view = view();
            int firstRow = Math.min(Math.max(0, view.getFirstRow() - 1), Math.max(0, _cube.getRowCount() - 1));
            int firstColumn = Math.min(Math.max(0, view.getFirstColumn() - 1), Math.max(0, _columns - 1));
            b.append("<table class=\"").append(prefix()).append("crosstab\">\n");
            // the column members, each over its measures
            if (_cube.getColumnAxis().length > 0) {
                b.append("<tr><th></th>");
                for (int c = firstColumn; c < _columns; ) {
                    int span = Math.min(measures - c % measures, _columns - c);
                    b.append("<th colspan=\"").append(span).append("\">").append(esc(label(columns.getLabels(c / measures), _cube.getColumnAxis()))).append("</th>");
                    c += span;
                }
                b.append("</tr>\n");
            }
            b.append("<tr><th></th>");
            for (int c = firstColumn; c < _columns; c++) {
                b.append("<th>").append(esc(_measures.isEmpty() ? "" : _measures.get(c % measures).getLabel())).append("</th>");
            }
            b.append("</tr>\n");
            // the highlighting rules of each measure (its column's condition)
            com.ralnoro.report.models.conditions.Condition[] rules = new com.ralnoro.report.models.conditions.Condition[_measures.size()];
            for (int m = 0; m < rules.length; m++) {
                rules[m] = condition(getViewElement(), _measures.get(m).getResultSetID());
            }
            for (int r = firstRow; r < _cube.getRowCount(); r++) {
                b.append("<tr><th>").append(esc(label(rows.getLabels(r), _cube.getRowAxis()))).append(properties(rows.getLabels(r))).append("</th>");
                for (int c = firstColumn; c < _columns; c++) {
                    double v = _values[r][c];
                    // a cell that is no total gets the style of the first rule of its measure it meets
                    boolean total = rows.getLabels(r).length < _cube.getRowAxis().length || columns.getLabels(c / measures).length < _cube.getColumnAxis().length;
                    String text = Double.isNaN(v) || _measures.isEmpty() ? "" : com.ralnoro.iquery.metadata.business.LocalQuery.format(_measures.get(c % measures), v);
                    b.append("<td class=\"number\"")
                        .append(Double.isNaN(v) || total || _measures.isEmpty() || rules[c % measures] == null ? "" : TableAdapter.highlightStyle(rules[c % measures], v)).append(">")
                        .append(_links.isEmpty() || text.isEmpty() ? esc(text) : "<a href=\"" + esc(cellLink(r, c)) + "\">" + esc(text) + "</a>")
                        .append("</td>");
                }
                b.append("</tr>\n");
            }
            b.append("</table>");
        } catch (com.ralnoro.table.TableException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The element's menu, then the drill to detail of each data cell (the data cell action the
     * crosstab registered, with the cell's row and data column), labelled with its members.
     */
    protected String actionMenu() {
        StringBuilder b = new StringBuilder(super.actionMenu());
        com.ralnoro.actionprovider.HttpAction drill = null;
        for (com.ralnoro.actionprovider.HttpAction a : getReportSession().getActionProvider().getElementActions(getAdapterId()).keySet()) {
            drill = "RS_DRILL_TO_DETAIL_CELL_ACTION".equals(a.getActionType()) ? a : drill;
        }
        if (drill == null || _values == null || _previewOfData) {
            return b.toString();
        }
        try {
            int measures = Math.max(1, _measures.size());
            b.append("\n<ul class=\"").append(prefix()).append("cellactions\">");
            for (int r = 0; r < _cube.getRowCount(); r++) {
                for (int c = 0; c < _columns; c++) {
                    if (Double.isNaN(_values[r][c])) {
                        continue;
                    }
                    String cell = label(_cube.getAxis(1).getLabels(r), _cube.getRowAxis())
                        + (_cube.getColumnAxis().length > 0 ? " | " + label(_cube.getAxis(0).getLabels(c / measures), _cube.getColumnAxis()) : "")
                        + (_measures.isEmpty() ? "" : " | " + _measures.get(c % measures).getLabel());
                    b.append("<li><a href=\"").append(esc(actionLink(drill, java.util.Map.of("row", String.valueOf(r), "column", String.valueOf(c)))))
                        .append("\">").append(esc(actionLabel(drill) + ": " + cell)).append("</a></li>");
                }
            }
            return b.append("</ul>").toString();
        } catch (com.ralnoro.table.TableException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The member properties a row member shows ("name: value" of each level's member), as spans. */
    private String properties(com.ralnoro.mdtable.AxisLabelInterface[] labels) throws com.ralnoro.table.TableException {
        StringBuilder b = new StringBuilder();
        String[] dimensions = _cube.getRowAxis();
        for (int d = 0; d < labels.length; d++) {
            java.util.List names = _rowProperties.get(dimensions[d]);
            if (names == null) {
                continue;
            }
            // the member of each level of the dimension (its value joins them with " / ")
            String[] members = labels[d].getLabel().split(" / ");
            com.ralnoro.mdtable.DimensionInterface dimension = null;
            for (com.ralnoro.mdtable.DimensionInterface x : _cube.getDimensions(0, -1)) {
                dimension = x.getName().equals(dimensions[d]) ? x : dimension;
            }
            com.ralnoro.mdtable.LevelInterface[] levels = dimension.getLevels(0, dimension.getLevelCount());
            for (int l = 0; l < levels.length && l < members.length; l++) {
                java.util.Map<String, java.util.Map<String, String>> values = _cube.getMemberProperties(levels[l].getName());
                for (Object name : names) {
                    if (values.containsKey(name) && values.get(name).containsKey(members[l])) {
                        b.append(" <span class=\"memberProperty\">").append(esc(name + ": " + values.get(name).get(members[l]))).append("</span>");
                    }
                }
            }
        }
        return b.toString();
    }

    /** The condition (highlighting rules) of a measure: that of its column or row in the crosstab's columns, rows and their groups, or null. */
    private static com.ralnoro.report.models.conditions.Condition condition(com.ralnoro.report.models.ReportElement element, String measure) {
        for (Object o : element.getChildren()) {
            com.ralnoro.report.models.conditions.Condition found = null;
            if (o instanceof com.ralnoro.report.models.table.Column && measure.equals(((com.ralnoro.report.models.table.Column) o).getVariable())) {
                found = ((com.ralnoro.report.models.table.Column) o).getCondition();
            } else if (o instanceof com.ralnoro.report.models.table.Row && measure.equals(((com.ralnoro.report.models.table.Row) o).getVariable())) {
                found = ((com.ralnoro.report.models.table.Row) o).getCondition();
            } else if (o instanceof com.ralnoro.report.models.table.Columns || o instanceof com.ralnoro.report.models.table.Rows
                    || o instanceof com.ralnoro.report.models.table.ColumnGroup || o instanceof com.ralnoro.report.models.table.RowGroup) {
                found = condition((com.ralnoro.report.models.ReportElement) o, measure);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The data view of the crosstab's composite (its OLAPTABLEVIEW_TABLEDATA). */
    private com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView view() {
        return (com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView)
            ((com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite) getTransformationBean()).getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    /** A member's label: its dimensions' values (a date level's in its item's format), "Total" for a total of the axis. */
    private String label(com.ralnoro.mdtable.AxisLabelInterface[] labels, String[] dimensions) throws com.ralnoro.table.TableException {
        StringBuilder s = new StringBuilder();
        for (int d = 0; d < labels.length; d++) {
            s.append(s.length() == 0 ? "" : " | ").append(com.ralnoro.iquery.metadata.business.LocalQuery.memberLabel(_items, _cube, dimensions[d], labels[d].getLabel()));
        }
        return labels.length < dimensions.length ? (s.length() == 0 ? "" : s + " | ") + "Total" : s.toString();
    }

    /** The link actions of the cells (the element's report link), as setupActions registered them. */
    public java.util.List prepareReportLinkActions() {
        _links = super.prepareReportLinkActions();
        return _links;
    }

    /** A cell's link: the action's address template filled with its values, the adapter and the cell's row and column. */
    private String cellLink(int row, int column) {
        return TableAdapter.cellLink(this, (com.ralnoro.actionprovider.HttpAction) _links.get(0), row, column);
    }

    /**
     * The action that follows the link from a cell (row, column of the values): each parameter of
     * the link gets the member of the cell's row or column, of the dimension of the item it passes
     * (at the level it names), as an external attribute.
     */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        com.ralnoro.actionprovider.HttpAction action = getReportSession().getActionProvider()
            .newActionInstance("REPORT_LINK_SUPPORT", "DATA_CELL_AREA", "REPORT_LINK_" + a0.getName());
        try {
            for (Object o : a0.getParameterList()) {
                com.ralnoro.report.models.actions.Parameter p = (com.ralnoro.report.models.actions.Parameter) o;
                com.ralnoro.report.models.actions.Parameter.Value v = (com.ralnoro.report.models.actions.Parameter.Value) p.getValueList().get(0);
                String member = member(v, _cube.getRowAxis(), _cube.getAxis(1).getLabels(a1));
                if (member == null && _cube.getColumnAxis().length > 0) {
                    member = member(v, _cube.getColumnAxis(), _cube.getAxis(0).getLabels(a2 / Math.max(1, _measures.size())));
                }
                if (member != null) {
                    TableAdapter.passValue(action, p.getName(), member);
                }
            }
        } catch (com.ralnoro.table.TableException | com.ralnoro.iquery.metadata.InvalidIDException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return action;
    }

    /** The member, among an axis member's labels (one a dimension of the axis), of the item a parameter's value names; null when the axis lacks it. */
    private String member(com.ralnoro.report.models.actions.Parameter.Value v, String[] dimensions, com.ralnoro.mdtable.AxisLabelInterface[] labels)
            throws com.ralnoro.table.TableException, com.ralnoro.iquery.metadata.InvalidIDException {
        for (com.ralnoro.iquery.metadata.business.DataItem item : _items) {
            if (!item.getID().equals(v.getVariable()) || !(item.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy)) {
                continue;
            }
            String dimension = ((com.ralnoro.iquery.metadata.physical.Hierarchy) item.getExpression()).getDimensionName();
            for (int d = 0; d < dimensions.length && d < labels.length; d++) {
                if (!dimensions[d].equals(dimension)) {
                    continue;
                }
                // the member of each level down to the cell's (joined with " / "): the one of the level named, else the cell's
                String[] members = labels[d].getLabel().split(" / ");
                for (com.ralnoro.mdtable.DimensionInterface x : _cube.getDimensions(0, -1)) {
                    com.ralnoro.mdtable.LevelInterface[] levels = x.getName().equals(dimension) ? x.getLevels(0, x.getLevelCount()) : new com.ralnoro.mdtable.LevelInterface[0];
                    for (int l = 0; l < levels.length && l < members.length; l++) {
                        if (v.getVariableLevel() != null && v.getVariableLevel().endsWith("[" + levels[l].getName() + "]")) {
                            return members[l];
                        }
                    }
                }
                return members[members.length - 1];
            }
        }
        return null;
    }
    /** The OLAP data set of the computed crosstab (after prepareData). */
    public com.ralnoro.storage.olap.OLAPDataSetInterface getTableModelAdapter() {
        return _dataSet;
    }
    public com.ralnoro.report.models.table.Table getViewElement() {
        return (com.ralnoro.report.models.table.Table) super.getViewElement();
    }
    /** A preview of the data (the builder's and the wizard's) lists no drill to detail of its cells. */
    public void setPreviewOfData(boolean a0) {
        _previewOfData = a0;
    }
}
