// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.Column: a column of a
// table view; count() is the number of rows.
package com.ralnoro.swing.visuals.table;

public class Column extends CellVector
{
    int width;

    public Column(TableView tableView, int index)
    {
        super(tableView, index);
    }

    public void setStyle(ColumnStyle style)
    {
        this.style = style;
    }

    public int count()
    {
        return tableView.getRowCount();
    }
}
