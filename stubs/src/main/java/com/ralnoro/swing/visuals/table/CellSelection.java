// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.CellSelection: a block of
// data cells between two corner cells.
package com.ralnoro.swing.visuals.table;

public class CellSelection extends Selection
{
    public CellSelection(DataCell anchor, DataCell end)
    {
        super(anchor, end);
    }

    public boolean contains(int r, int c)
    {
        DataCell a = (DataCell) anchor;
        DataCell e = (DataCell) end;
        return between(r, a.getRow().getIndex(), e.getRow().getIndex())
            && between(c, a.getColumn().getIndex(), e.getColumn().getIndex());
    }
}
