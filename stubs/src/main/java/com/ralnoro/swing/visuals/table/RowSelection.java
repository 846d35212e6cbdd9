// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.RowSelection: whole rows,
// from one row to another.
package com.ralnoro.swing.visuals.table;

public class RowSelection extends Selection
{
    public RowSelection(Row anchor, Row end)
    {
        super(anchor, end);
    }

    public boolean contains(int r, int c)
    {
        return between(r, ((Row) anchor).getIndex(), ((Row) end).getIndex());
    }
}
