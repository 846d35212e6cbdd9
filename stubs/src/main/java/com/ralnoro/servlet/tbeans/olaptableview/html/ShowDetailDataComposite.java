// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite:
// the detail rows of a crosstab's data cell (drill to detail). Its table view composite
// (SHOWDETAIL_TABLEVIEW_COMPOSITE) has them as the model of its data view (TABLEVIEW_TABLEDATA);
// write gives them as a <table>, the column names first.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ShowDetailDataComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public ShowDetailDataComposite(javax.swing.table.TableModel rows) {
        com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite view = new com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite();
        ((com.ralnoro.servlet.tbeans.tableview.html.TableView) view.getComponent("TABLEVIEW_TABLEDATA")).setModel(rows);
        setComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE", view);
    }

    /** The detail rows. */
    public javax.swing.table.TableModel getModel() {
        return ((com.ralnoro.servlet.tbeans.tableview.html.TableView) ((com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite)
            getComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE")).getComponent("TABLEVIEW_TABLEDATA")).getModel();
    }

    public void write(java.io.PrintWriter out) throws java.io.IOException {
        javax.swing.table.TableModel m = getModel();
        StringBuilder b = new StringBuilder("<table class=\"detail\">\n<tr>");
        for (int c = 0; c < m.getColumnCount(); c++) {
            b.append("<th>").append(com.ralnoro.servlet.beans.Html.escape(m.getColumnName(c))).append("</th>");
        }
        b.append("</tr>\n");
        for (int r = 0; r < m.getRowCount(); r++) {
            b.append("<tr>");
            for (int c = 0; c < m.getColumnCount(); c++) {
                b.append("<td>").append(com.ralnoro.servlet.beans.Html.escape(String.valueOf(m.getValueAt(r, c)))).append("</td>");
            }
            b.append("</tr>\n");
        }
        out.print(b.append("</table>\n"));
    }
}
