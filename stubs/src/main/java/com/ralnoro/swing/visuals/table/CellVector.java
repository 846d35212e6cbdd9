// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.CellVector: a row or a
// column of a table view, numbered from 1.
package com.ralnoro.swing.visuals.table;

public abstract class CellVector implements TableElement
{
    protected TableView tableView;
    protected int index;
    protected VectorStyle style;

    protected CellVector(TableView tableView, int index)
    {
        this.tableView = tableView;
        this.index = index;
    }

    public TableView getTableView()
    {
        return tableView;
    }

    public int getIndex()
    {
        return index;
    }

    public Object getStyle()
    {
        return style;
    }

    /** The number of data cells in this vector. */
    public abstract int count();
}
