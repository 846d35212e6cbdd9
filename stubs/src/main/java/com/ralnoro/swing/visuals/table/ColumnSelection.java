// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.ColumnSelection: whole
// columns, from one column to another.
package com.ralnoro.swing.visuals.table;

public class ColumnSelection extends Selection
{
    public ColumnSelection(Column anchor, Column end)
    {
        super(anchor, end);
    }

    public boolean contains(int r, int c)
    {
        return between(c, ((Column) anchor).getIndex(), ((Column) end).getIndex());
    }
}
