// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.Row: a row of a table
// view; count() is the number of columns.
package com.ralnoro.swing.visuals.table;

public class Row extends CellVector
{
    public Row(TableView tableView, int index)
    {
        super(tableView, index);
    }

    public void setStyle(RowStyle style)
    {
        this.style = style;
    }

    public int count()
    {
        return tableView.getColumnCount();
    }
}
