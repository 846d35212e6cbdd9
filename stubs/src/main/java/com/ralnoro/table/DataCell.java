// Stand-in for the maker's platform class com.ralnoro.table.DataCell: a data cell of a table, in
// its row.
package com.ralnoro.table;

public class DataCell implements TableElement
{
    private final Row row;
    private final int column;

    public DataCell(Row row, int column)
    {
        this.row = row;
        this.column = column;
    }

    public Row getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }
}
