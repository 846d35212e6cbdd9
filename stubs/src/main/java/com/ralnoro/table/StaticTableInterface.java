// Stand-in for the maker's platform interface com.ralnoro.table.StaticTableInterface: a table of
// cells read by row and column (both from 1).
package com.ralnoro.table;

public interface StaticTableInterface
{
    int getRowCount();

    int getColumnCount();

    Object getCell(int rowIndex, int columnIndex) throws TableException;

    Class getCellClass(int rowIndex, int columnIndex) throws TableException;
}
