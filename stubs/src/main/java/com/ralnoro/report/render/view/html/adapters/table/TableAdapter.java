// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.TableAdapter:
// draws a list table: prepareData runs the table's query (its data's first business query), whose
// last row is the total when the query asks for a grand total; write gives a <table> of the items'
// labels (under the table's title; items in the hidden role group the rows but are not shown), the rows formatted in the items' formats (as many as the table's
// visible rows, when it limits them), and that total row. Its transformation bean is the table view composite 003's table helpers read (the data view,
// the row and column navigation bars). Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.table;

public class TableAdapter extends com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter {
    private java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items;
    private java.util.List<Object[]> _rows;
    private Object[] _totals;
    // the items the table shows (hidden items group its rows but are not shown)
    private final java.util.Set<Integer> _hidden = new java.util.HashSet<>();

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
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the table " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    /** The element's query: its data's first business query. */
    static com.ralnoro.iquery.metadata.business.BusinessQuery query(com.ralnoro.report.models.VisualElement element) throws com.ralnoro.iquery.metadata.MetadataException {
        Object data = element.getData();
        if (!(data instanceof com.ralnoro.report.models.data.IQData)) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The element " + element.getName() + " has no query");
        }
        return ((com.ralnoro.report.models.data.IQData) data).getBusinessQuery(0);
    }

    static java.util.List<Object[]> rows(java.sql.ResultSet rs, int columns) throws java.sql.SQLException {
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
            StringBuilder title = new StringBuilder();
            for (Object part : table.getCaption().getRichTextElements()) {
                if (part instanceof com.ralnoro.report.models.text.StringData) {
                    title.append(((com.ralnoro.report.models.text.StringData) part).getText());
                }
            }
            b.append("<caption>").append(esc(title.toString())).append("</caption>\n");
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
        for (Object[] row : _rows.subList(0, shown)) {
            writeRow(b, row, "", "td");
        }
        if (_totals != null) {
            writeRow(b, _totals, " class=\"total\"", "td");
        }
        b.append("</table>");
    }

    private void writeRow(StringBuilder b, Object[] row, String rowClass, String cell) {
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
            b.append("<").append(cell).append(row[i] instanceof Number ? " class=\"number\"" : "").append(">")
                .append(esc(text)).append("</").append(cell).append(">");
        }
        b.append("</tr>\n");
    }

    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("TableAdapter.createReportLink: not available in this stand-in");
    }
}
