// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.TableAdapter:
// draws a list table: prepareData runs the table's query (its data's first business query), whose
// last row is the total when the query asks for a grand total; write gives a <table> of the items'
// labels (under the table's title; items in the hidden role group the rows but are not shown), the rows formatted in the items' formats (as many as the table's
// visible rows, when it limits them), and that total row; the same rows are the model of the composite's data view. Its transformation bean is the table view composite 003's table helpers read (the data view,
// the row and column navigation bars). A table with a report link writes each value as a link (the
// link action's address template); createReportLink gives the action that follows it from a cell.
package com.ralnoro.report.render.view.html.adapters.table;

public class TableAdapter extends com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter {
    private java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items;
    private java.util.List<Object[]> _rows;
    private Object[] _totals;
    // the items the table shows (hidden items group its rows but are not shown)
    private final java.util.Set<Integer> _hidden = new java.util.HashSet<>();
    private java.util.List _links = new java.util.ArrayList();

    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite composite = new com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite();
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        composite.setId(getAdapterId());
        setTransformationBean(composite);
    }

    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            com.ralnoro.iquery.metadata.business.BusinessQuery query = query(getViewElement());
            _items = new java.util.ArrayList<>(query.getResultItems());
            _hidden.clear();
            for (int i = 0; i < _items.size(); i++) {
                com.ralnoro.iquery.metadata.business.Role role = query.getResultItemRole(_items.get(i));
                if (role == com.ralnoro.iquery.metadata.business.Role.HIDDEN || role == com.ralnoro.iquery.metadata.business.Role.BACKGROUND) {
                    _hidden.add(i);
                }
            }
            _rows = rows(runQuery(query), _items.size());
            // the query's total row (a grand total of a query with categories and measures) comes last
            int measures = 0;
            for (com.ralnoro.iquery.metadata.business.DataItem item : _items) {
                if (item.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE) {
                    measures++;
                }
            }
            _totals = null;
            if (measures > 0 && measures < _items.size() && !_rows.isEmpty()
                    && com.ralnoro.iquery.metadata.business.LocalQuery.hasGrandTotal(query)) {
                _totals = _rows.remove(_rows.size() - 1);
            }
            if (getTransformationBean() instanceof com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite) {
                tableView().setModel(model());
            }
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the table " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    /** The data view of the table's composite (its TABLEVIEW_TABLEDATA). */
    private com.ralnoro.servlet.tbeans.tableview.html.TableView tableView() {
        return (com.ralnoro.servlet.tbeans.tableview.html.TableView)
            ((com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite) getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
    }

    /** The rows as the table shows them (its items but the hidden ones, the values formatted): the data view's model. */
    private javax.swing.table.TableModel model() {
        java.util.List<Integer> shown = new java.util.ArrayList<>();
        java.util.Vector<Object> names = new java.util.Vector<>();
        for (int i = 0; i < _items.size(); i++) {
            if (!_hidden.contains(i)) {
                shown.add(i);
                names.add(_items.get(i).getLabel());
            }
        }
        java.util.Vector<java.util.Vector<Object>> data = new java.util.Vector<>();
        for (Object[] row : _rows) {
            java.util.Vector<Object> cells = new java.util.Vector<>();
            for (int i : shown) {
                cells.add(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(i), row[i]));
            }
            data.add(cells);
        }
        return new javax.swing.table.DefaultTableModel(data, names);
    }

    /** The element's query: its data's first business query. */
    static com.ralnoro.iquery.metadata.business.BusinessQuery query(com.ralnoro.report.models.VisualElement element) throws com.ralnoro.iquery.metadata.MetadataException {
        Object data = element.getData();
        if (!(data instanceof com.ralnoro.report.models.data.IQData)) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The element " + element.getName() + " has no query");
        }
        return ((com.ralnoro.report.models.data.IQData) data).getBusinessQuery(0);
    }

    /** The rows of a query's result, each an array of its first columns' values. */
    public static java.util.List<Object[]> rows(java.sql.ResultSet rs, int columns) throws java.sql.SQLException {
        java.util.List<Object[]> rows = new java.util.ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return rows;
    }

    protected void writeContent(StringBuilder b) {
        b.append("<table class=\"").append(prefix()).append("table\">\n");
        com.ralnoro.report.models.table.Table table = (com.ralnoro.report.models.table.Table) getViewElement();
        if (table.getCaption() != null) {
            // the table's title
            b.append("<caption>").append(esc(strings(table.getCaption().getRichTextElements()))).append("</caption>\n");
        }
        b.append("<tr>");
        for (int i = 0; i < _items.size(); i++) {
            if (!_hidden.contains(i)) {
                b.append("<th>").append(esc(_items.get(i).getLabel())).append("</th>");
            }
        }
        b.append("</tr>\n");
        // the rows the table shows (its visible rows, when it limits them)
        int shown = table.getVisibleRows() > 0 ? Math.min(table.getVisibleRows(), _rows.size()) : _rows.size();
        for (int r = 0; r < shown; r++) {
            writeRow(b, _rows.get(r), "", "td", r);
        }
        if (_totals != null) {
            writeRow(b, _totals, " class=\"total\"", "td", -1);
        }
        b.append("</table>");
    }

    /** The link actions of the cells (the element's report link), as setupActions registered them. */
    public java.util.List prepareReportLinkActions() {
        _links = super.prepareReportLinkActions();
        return _links;
    }

    /** A cell's link: the action's address template filled with its values, the adapter and the cell's row and column. */
    private String cellLink(int row, int column) {
        return cellLink(this, (com.ralnoro.actionprovider.HttpAction) _links.get(0), row, column);
    }

    /** The link of the adapter's cell (a table's or a crosstab's) by the action. */
    static String cellLink(com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter adapter, com.ralnoro.actionprovider.HttpAction action, int row, int column) {
        com.ralnoro.util.SimpleTemplate template = action.getURLTemplate();
        java.util.Map<String, Object> values = new java.util.HashMap<String, Object>(action.values());
        values.put("DRAW_ELEMENT_ID_PARM", adapter.getAdapterId());
        values.put("APNAME", adapter.getReportSession().getActionProvider().getName());
        values.put("rowIndex", row);
        values.put("columnIndex", column);
        values.put("DYNAMICATTRS", null);
        // a link that opens a dialog (its address template's QUERYSTRING): the request of the link's command for the cell
        values.put("QUERYSTRING", "?CMDID=" + action.getValue("CMDID") + "&DRAW_ELEMENT_ID_PARM=" + adapter.getAdapterId() + "&row=" + row + "&column=" + column);
        return template == null ? com.ralnoro.actionprovider.Util.generateURL(action) : template.format(values);
    }

    /**
     * The style of a cell that meets a rule of its column's condition (exception highlighting): the
     * first rule whose test ("$item op value", "$item between min and max") the value meets gives its
     * background and text colours.
     */
    private String highlight(int item, Object value) {
        if (!(value instanceof Number) || !(getViewElement() instanceof com.ralnoro.report.models.table.Table)) {
            return "";
        }
        com.ralnoro.report.models.table.Columns columns = ((com.ralnoro.report.models.table.Table) getViewElement()).getColumns();
        if (columns == null) {
            return "";
        }
        double v = ((Number) value).doubleValue();
        for (Object o : columns.getColumnsList()) {
            com.ralnoro.report.models.table.Column column = (com.ralnoro.report.models.table.Column) o;
            String id;
            try {
                id = _items.get(item).getID();
            } catch (com.ralnoro.iquery.metadata.InvalidIDException e) {
                return "";
            }
            if (!id.equals(column.getVariable()) || column.getCondition() == null) {
                continue;
            }
            String style = highlightStyle(column.getCondition(), v);
            if (style.length() > 0) {
                return style;
            }
        }
        return "";
    }

    /** The attributes of a value that meets a rule of the condition (the rule's name, its background and text colours), else "". */
    public static String highlightStyle(com.ralnoro.report.models.conditions.Condition condition, double v) {
        for (Object f : condition.getIfList()) {
            com.ralnoro.report.models.conditions.If rule = (com.ralnoro.report.models.conditions.If) f;
            String[] t = rule.getTest().trim().split("\\s+");
            boolean met;
            double a = Double.parseDouble(t[2]);
            switch (t[1]) {
                case ">": met = v > a; break;
                case ">=": met = v >= a; break;
                case "<": met = v < a; break;
                case "<=": met = v <= a; break;
                case "!=": case "<>": met = v != a; break;
                case "between": met = v >= a && v <= Double.parseDouble(t[4]); break;
                default: met = v == a;
            }
            if (met) {
                com.ralnoro.report.models.Style style = rule.getInlineStyle();
                StringBuilder css = new StringBuilder();
                if (style != null && style.getProperty("backgroundColor") != null) {
                    css.append("background-color:").append(style.getProperty("backgroundColor")).append(";");
                }
                if (style != null && style.getProperty("color") != null) {
                    css.append("color:").append(style.getProperty("color")).append(";");
                }
                // the rule met (by name), and its colours where it has them
                return " data-rule=\"" + rule.getName() + "\"" + (css.length() == 0 ? "" : " style=\"" + css.toString().replace("\"", "&quot;") + "\"");
            }
        }
        return "";
    }

    private void writeRow(StringBuilder b, Object[] row, String rowClass, String cell, int rowIndex) {
        b.append("<tr").append(rowClass).append(">");
        boolean first = true;
        for (int i = 0; i < row.length; i++) {
            if (_hidden.contains(i)) {
                continue;
            }
            String text = com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(i), row[i]);
            if (first && rowClass.length() > 0 && row[i] == null) {
                text = "Total";
            }
            first = false;
            b.append("<").append(cell).append(row[i] instanceof Number ? " class=\"number\"" : "")
                .append(rowIndex >= 0 ? highlight(i, row[i]) : "").append(">")
                .append(rowIndex >= 0 && !_links.isEmpty() ? "<a href=\"" + esc(cellLink(rowIndex, i)) + "\">" + esc(text) + "</a>" : esc(text))
                .append("</").append(cell).append(">");
        }
        b.append("</tr>\n");
    }

    /**
     * The action that follows the link from a cell: each parameter of the link gets the value, in
     * the cell's row, of the data item the parameter passes (an external attribute of the action, in
     * the form prompt values are passed on in).
     */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        return reportLink(getReportSession().getActionProvider(), a0, _items, _rows.get(a1));
    }

    /**
     * The action that follows a link from a row of an element's query (its items' values): each
     * parameter of the link gets the row's value of the item it passes (an external attribute).
     */
    public static com.ralnoro.actionprovider.HttpAction reportLink(com.ralnoro.actionprovider.HttpActionProvider provider,
            com.ralnoro.report.models.actions.AbstractAction a0, java.util.List<com.ralnoro.iquery.metadata.business.DataItem> items, Object[] row) {
        com.ralnoro.actionprovider.HttpAction action = provider
            .newActionInstance("REPORT_LINK_SUPPORT", "DATA_CELL_AREA", "REPORT_LINK_" + a0.getName());
        if (a0 instanceof com.ralnoro.report.models.actions.DirectiveAction) {
            // a directive's payload: the cell's row, each item's formatted value by its result set id
            java.util.Map<String, Object> payload = new java.util.LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                payload.put(items.get(i).getResultSetID(), com.ralnoro.iquery.metadata.business.LocalQuery.format(items.get(i), row[i]));
            }
            action.putValue("DirectiveActionPayload", payload);
        }
        for (Object o : a0.getParameterList()) {
            com.ralnoro.report.models.actions.Parameter p = (com.ralnoro.report.models.actions.Parameter) o;
            com.ralnoro.report.models.actions.Parameter.Value v = (com.ralnoro.report.models.actions.Parameter.Value) p.getValueList().get(0);
            for (int i = 0; i < items.size(); i++) {
                try {
                    if (items.get(i).getID().equals(v.getVariable())) {
                        passValue(action, p.getName(), row[i]);
                    }
                } catch (com.ralnoro.iquery.metadata.InvalidIDException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }
        return action;
    }

    /** Passes a value to a parameter of a link's action: an external attribute, in the form prompt values are passed on in. */
    public static void passValue(com.ralnoro.actionprovider.HttpAction action, String parameter, Object value) {
        action.putValue(parameter, com.ralnoro.report.models.prompteditem.Utils.getXMLForObject(
            (com.ralnoro.prompts.datatypes.values.BasePersistedValue) com.ralnoro.prompts.datatypes.values.ValueUtil.getPersistableValue(value), null));
        action.getAttributeDescriptor(parameter).setSupplementalProperty("EXTERNAL", Boolean.TRUE);
    }
}
