// Stand-in for the maker's platform interface com.ralnoro.table.RowTemplateTableInterface: a table
// of rows of the same columns, whose rows can be read, added and deleted. Listeners hear of every
// change of its contents (property "contents").
package com.ralnoro.table;

import java.beans.PropertyChangeListener;

public interface RowTemplateTableInterface
{
    /** Adds a row of values at index (-1: at the end). */
    void addRow(int index, Object[] values) throws TableException;

    void deleteRow(int index) throws TableException;

    int getRowCount();

    int getColumnCount();

    String getColumnLabel(int column);

    Object getValue(int row, int column);

    void addChangeListener(PropertyChangeListener l);
}
