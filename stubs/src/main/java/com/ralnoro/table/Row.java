// Stand-in for the maker's platform class com.ralnoro.table.Row: a row of a table, by its index.
package com.ralnoro.table;

public class Row implements TableElement
{
    private final int index;

    public Row(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }
}
