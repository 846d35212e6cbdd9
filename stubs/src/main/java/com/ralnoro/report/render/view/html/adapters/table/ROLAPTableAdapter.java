// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter:
// draws a crosstab of a relational query: prepareData runs the table's query (its rows grouped by its
// categories, the measures aggregated) and lays its rows out as a crosstab: a row per member of the row
// items (their values joined by " | "), a column per member of the other shown categories and measure,
// each cell the measure's value over the query's rows of that row and column member (added up when a
// hidden item splits them); write gives a <table> as the OLAP crosstab's (the column members, the
// measures' labels, a row per row member with the values in the measures' formats).
package com.ralnoro.report.render.view.html.adapters.table;

public class ROLAPTableAdapter extends com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter {
    // the members of the rows and of the columns (in the order of the query's rows), the measures shown
    private final java.util.List<String> _rowMembers = new java.util.ArrayList<>(), _columnMembers = new java.util.ArrayList<>();
    private final java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _measures = new java.util.ArrayList<>();
    // the values by row member and column member: one per measure
    private final java.util.Map<String, double[]> _cells = new java.util.HashMap<>();
    // whether the crosstab has column categories
    private boolean _columnItems;

    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        try {
            com.ralnoro.iquery.metadata.business.BusinessQuery query = TableAdapter.query(getViewElement());
            java.util.List<com.ralnoro.iquery.metadata.business.DataItem> items = new java.util.ArrayList<>(query.getResultItems());
            java.util.List<Integer> rows = new java.util.ArrayList<>(), columns = new java.util.ArrayList<>(), measures = new java.util.ArrayList<>();
            _measures.clear();
            for (int i = 0; i < items.size(); i++) {
                com.ralnoro.iquery.metadata.business.Role role = query.getResultItemRole(items.get(i));
                if (role == com.ralnoro.iquery.metadata.business.Role.HIDDEN || role == com.ralnoro.iquery.metadata.business.Role.BACKGROUND) {
                    continue;
                }
                if (items.get(i).getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE) {
                    measures.add(i);
                    _measures.add(items.get(i));
                } else {
                    (role == com.ralnoro.iquery.metadata.business.Role.ROW ? rows : columns).add(i);
                }
            }
            _columnItems = !columns.isEmpty();
            java.util.List<Object[]> data = TableAdapter.rows(runQuery(query), items.size());
            // the query's total row (asked for as a grand total) is not a member
            if (!measures.isEmpty() && measures.size() < items.size() && !data.isEmpty()
                    && com.ralnoro.iquery.metadata.business.LocalQuery.hasGrandTotal(query)) {
                data.remove(data.size() - 1);
            }
            _rowMembers.clear();
            _columnMembers.clear();
            _cells.clear();
            for (Object[] row : data) {
                String r = member(row, rows), c = member(row, columns);
                if (!_rowMembers.contains(r)) {
                    _rowMembers.add(r);
                }
                if (!_columnMembers.contains(c)) {
                    _columnMembers.add(c);
                }
                double[] cell = _cells.computeIfAbsent(r + "\n" + c, k -> new double[measures.size()]);
                for (int m = 0; m < measures.size(); m++) {
                    Object v = row[measures.get(m)];
                    cell[m] += v instanceof Number ? ((Number) v).doubleValue() : 0;
                }
            }
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the crosstab " + getViewElement().getName() + " can't be read: " + e.getMessage());
        }
    }

    /** A row's member of the items: their values joined by " | ". */
    private static String member(Object[] row, java.util.List<Integer> items) {
        StringBuilder s = new StringBuilder();
        for (int i : items) {
            s.append(s.length() == 0 ? "" : " | ").append(row[i]);
        }
        return s.toString();
    }

    protected void writeContent(StringBuilder b) {
        int measures = Math.max(1, _measures.size());
        b.append("<table class=\"").append(prefix()).append("crosstab\">\n");
        if (_columnItems) {
            b.append("<tr><th></th>");
            for (String c : _columnMembers) {
                b.append("<th colspan=\"").append(measures).append("\">").append(esc(c)).append("</th>");
            }
            b.append("</tr>\n");
        }
        b.append("<tr><th></th>");
        for (int c = 0; c < _columnMembers.size() * measures; c++) {
            b.append("<th>").append(esc(_measures.isEmpty() ? "" : _measures.get(c % measures).getLabel())).append("</th>");
        }
        b.append("</tr>\n");
        for (String r : _rowMembers) {
            b.append("<tr><th>").append(esc(r)).append("</th>");
            for (String c : _columnMembers) {
                double[] cell = _cells.get(r + "\n" + c);
                for (int m = 0; m < measures; m++) {
                    b.append("<td class=\"number\">")
                        .append(cell == null || _measures.isEmpty() ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_measures.get(m), cell[m])))
                        .append("</td>");
                }
            }
            b.append("</tr>\n");
        }
        b.append("</table>");
    }

    public com.ralnoro.report.models.table.Table getViewElement() {
        return (com.ralnoro.report.models.table.Table) super.getViewElement();
    }
}
