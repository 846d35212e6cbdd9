// Stand-in for the maker's platform class com.ralnoro.table.DataCellChangedEvent: tells
// listeners that the data cells of a block (first row and column, row and column count) changed.
package com.ralnoro.table;

import com.ralnoro.collection.ContentsChangedEvent;

public class DataCellChangedEvent extends ContentsChangedEvent
{
    private final int row;
    private final int column;
    private final int rowCount;
    private final int columnCount;
    /** The number of columns changed (the same as getColumnCount()). */
    public final int colCount;

    public DataCellChangedEvent(Object source, int row, int column, int rowCount, int columnCount)
    {
        super(source);
        this.row = row;
        this.column = column;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.colCount = columnCount;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }
}
