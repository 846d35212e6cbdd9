// Stand-in for the maker's platform class com.ralnoro.commands.dataselectors.ExportSelectorCommand:
// the command of an export selector (ExportSelector): shown (showSelector), its selector (the attribute
// selector) offers the columns of its model (a table model, or an OLAP data set as a table) and is written as the response; run (execute), it writes
// the rows of its model (the attribute MODEL: a table model or an OLAP data set; those of the table or
// crosstab view the attribute viewComponent names, when it is set) in the columns the request chose (exportColumn; all when none
// is named) as the response: CSV (exportFormat=csv, the default) or tab-separated text, the column
// names first, the headers and footers set on it before and after the rows.
package com.ralnoro.commands.dataselectors;

public class ExportSelectorCommand extends com.ralnoro.commands.BaseCommand {
    private String[] _headers;
    private String[] _footers;

    public Object getModel() {
        return getAttribute(com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport.MODEL);
    }
    /** The form of the output the request asks for: "csv" or "text". */
    public Object getOutputType() {
        javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) getAttribute("request");
        String type = request == null ? null : request.getParameter("exportFormat");
        return "text".equals(type) ? "text" : "csv";
    }
    public Object getSelector() {
        return getAttribute("selector");
    }
    public void setFooters(String[] a0) {
        _footers = a0;
    }
    public void setHeaders(String[] a0) {
        _headers = a0;
    }
    public void setModel(Object a0) {
        try {
            setAttribute(com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport.MODEL, a0);
        } catch (com.ralnoro.entities.AttributeSetException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    private boolean _shown;

    /** Shows the selector (show of the model); false when it was not written (show found nothing to export). */
    public boolean showSelector() {
        _shown = false;
        show(getModel());
        return _shown;
    }
    /** Writes the selector as the response: the columns of the model to choose, the output form, the OK with the command's id. */
    protected void show(Object a0) {
        if (!(getSelector() instanceof com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector)) {
            return;
        }
        com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector selector =
            (com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector) getSelector();
        javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) getAttribute("response");
        try {
            // the model shown, else the one the command took while showing (a graph's rows, a cube's data set as a table)
            Object model = com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory.exportTable(a0 instanceof javax.swing.table.TableModel ? a0 : getModel());
            if (model instanceof javax.swing.table.TableModel) {
                selector.setSelectorModel(com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory.getAdapter(model));
            }
            selector.setCommandId(getAttribute("CMDID"));
            selector.setRequest(getAttribute("request"));
            selector.setResponse(response);
            selector.write(response.getWriter());
            response.getWriter().flush();
            _shown = true;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
    /** Writes the export (commit). */
    public void execute(Object a0) {
        try {
            commit(getModel());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
    protected void commit(Object a0) throws java.io.IOException {
        Object view = getAttribute("viewComponent");
        Object shown = view instanceof com.ralnoro.servlet.tbeans.tableview.html.TableView
            ? ((com.ralnoro.servlet.tbeans.tableview.html.TableView) view).getModel()
            : view instanceof com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView
            ? ((com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView) view).getModel() : null;
        if (shown != null) {
            a0 = shown;
        }
        a0 = com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory.exportTable(a0);
        if (!(a0 instanceof javax.swing.table.TableModel)) {
            throw new IllegalStateException("There are no rows to export");
        }
        javax.swing.table.TableModel m = (javax.swing.table.TableModel) a0;
        javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) getAttribute("request");
        javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) getAttribute("response");
        java.util.List<Integer> columns = new java.util.ArrayList<>();
        String[] chosen = request == null ? null : request.getParameterValues("exportColumn");
        if (chosen == null) {
            for (int i = 0; i < m.getColumnCount(); i++) {
                columns.add(i);
            }
        } else {
            for (String c : chosen) {
                columns.add(Integer.parseInt(c));
            }
        }
        boolean csv = "csv".equals(getOutputType());
        StringBuilder b = new StringBuilder();
        lines(b, _headers, csv);
        java.util.List<String> row = new java.util.ArrayList<>();
        for (int c : columns) {
            row.add(m.getColumnName(c));
        }
        line(b, row, csv);
        for (int r = 0; r < m.getRowCount(); r++) {
            row.clear();
            for (int c : columns) {
                Object v = m.getValueAt(r, c);
                row.add(v == null ? "" : String.valueOf(v));
            }
            line(b, row, csv);
        }
        lines(b, _footers, csv);
        response.setContentType((csv ? "text/csv" : "text/plain") + ";charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=export." + (csv ? "csv" : "txt"));
        response.getWriter().write(b.toString());
        response.getWriter().flush();
    }

    private static void lines(StringBuilder b, String[] texts, boolean csv) {
        for (String t : texts == null ? new String[0] : texts) {
            if (t != null && !t.isEmpty()) {
                line(b, java.util.List.of(t), csv);
            }
        }
    }

    private static void line(StringBuilder b, java.util.List<String> values, boolean csv) {
        for (int i = 0; i < values.size(); i++) {
            String v = values.get(i);
            if (csv && (v.contains(",") || v.contains("\"") || v.contains("\n"))) {
                v = "\"" + v.replace("\"", "\"\"") + "\"";
            }
            b.append(i == 0 ? "" : csv ? "," : "\t").append(v);
        }
        b.append("\r\n");
    }
}
