// Stand-in for the maker's platform class com.ralnoro.models.SimpleTable: a table model of rows
// and columns of objects, numbered from 1, with column labels. Each row is an Object[].
package com.ralnoro.models;

import com.ralnoro.ModelInterface;
import com.ralnoro.table.TableException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SimpleTable implements ModelInterface, Serializable, com.ralnoro.table.TableInterface, com.ralnoro.table.StaticColumnLabelInterface
{
    private List<Object[]> rows = new ArrayList<>();
    private int columns;
    private List<String> columnLabels = new ArrayList<>();

    public SimpleTable()
    {
    }

    public SimpleTable(int rowCount, int columnCount)
    {
        setSize(rowCount, columnCount);
    }

    /** Empties the table. */
    public void initialize()
    {
        rows = new ArrayList<>();
        columns = 0;
        columnLabels = new ArrayList<>();
    }

    public void setSize(int rowCount, int columnCount)
    {
        List<Object[]> newRows = new ArrayList<>();
        for (int r = 0; r < rowCount; r++)
        {
            Object[] row = new Object[columnCount];
            if (r < rows.size())
                System.arraycopy(rows.get(r), 0, row, 0, Math.min(columns, columnCount));
            newRows.add(row);
        }
        rows = newRows;
        columns = columnCount;
        while (columnLabels.size() < columns)
            columnLabels.add(null);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return columns;
    }

    /** Inserts an empty row so that it becomes row number index (past the end: appends). */
    public void addRow(int index)
    {
        Object[] row = new Object[columns];
        if (index < 1 || index > rows.size())
            rows.add(row);
        else
            rows.add(index - 1, row);
    }

    /** Inserts an empty column so that it becomes column number index (past the end: appends). */
    public void addColumn(int index)
    {
        int at = (index < 1 || index > columns) ? columns : index - 1;
        for (int r = 0; r < rows.size(); r++)
        {
            Object[] old = rows.get(r);
            Object[] row = new Object[columns + 1];
            System.arraycopy(old, 0, row, 0, at);
            System.arraycopy(old, at, row, at + 1, columns - at);
            rows.set(r, row);
        }
        columnLabels.add(at, null);
        columns++;
    }

    public void deleteAllRows()
    {
        rows.clear();
    }

    public Object getCell(int row, int column)
    {
        return rows.get(row - 1)[column - 1];
    }

    public void setCell(int row, int column, Object value)
    {
        rows.get(row - 1)[column - 1] = value;
    }

    /** The cell of a row object (as the comparator of sort gets them). */
    public static Object getCell(Object row, int column)
    {
        return ((Object[]) row)[column - 1];
    }

    public Object[] getRow(int row)
    {
        return rows.get(row - 1);
    }

    public String getColumnLabel(int column)
    {
        return columnLabels.get(column - 1);
    }

    public void setColumnLabel(int column, String label)
    {
        columnLabels.set(column - 1, label);
    }

    /**
     * Sorts rows first..last (-1: to the last row) with the comparator, which gets whole rows.
     * The last argument (a listener to tell of the new order) may be null.
     */
    public void sort(Comparator comparator, int first, int last, Object listener) throws TableException
    {
        if (last < 0)
            last = rows.size();
        if (first < 1 || first > last + 1 || last > rows.size())
            throw new TableException("Invalid rows " + first + ".." + last);
        rows.subList(first - 1, last).sort(comparator);
    }

    /** Inserts a row holding the values so that it becomes row number index. */
    public void addRow(int index, Object[] values)
    {
        addRow(index);
        Object[] row = rows.get(index < 1 || index > rows.size() ? rows.size() - 1 : index - 1);
        System.arraycopy(values, 0, row, 0, Math.min(values.length, row.length));
    }

    /** Inserts a column of the given class (the class and the default value are not kept). */
    public void addColumn(int index, Class columnClass, Object defaultValue)
    {
        addColumn(index);
    }

    public boolean isCellsModifiable()
    {
        return true;
    }

    public Class getCellClass(int row, int column)
    {
        Object v = getCell(row, column);
        return v == null ? Object.class : v.getClass();
    }
}
