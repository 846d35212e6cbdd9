package com.ralnoro.apps.treader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A <CODE>JTableModel</CODE> object adapts the <CODE>Table</CODE>
 * interface to the <CODE>TableModel</CODE> interface required
 * by <CODE>JTable</CODE> objects for display.
 *
 *
 */
public class JTableModel implements TableModel
{
    /**
     * Created lazily by getTable, so it is never null when read through getTable.
     */
    private Table _table;
    private PropertyChangeListener _listener;
    private EventListenerList _listenerList;

    /**
     * Creates a <CODE>JTableModel</CODE> object.
     */
    public JTableModel()
    {
    }

    /**
     * Creates a <CODE>JTableModel</CODE> object with the
     * specified <CODE>Table</CODE> object.
     *
     * @param table the table object
     */
    public JTableModel(Table table)
    {
        this();
        setTable(table);
    }

    /**
     * Returns the table object.
     *
     * @return the table object
     */
    public final Table getTable()
    {
        // Never returns null. The first call without a table creates an empty Table and attaches
        // the listener to it.
        if (_table != null)
        {
            return _table;
        }

        Table table = new Table();

        setTable(table);
        // The call returns the table just set, which is now non-null.
        return getTable();
    }

    /**
     * Sets the <CODE>Table</CODE> object.
     *
     * @param table the table object
     */
    public final void setTable(Table table)
    {
        // The same listener instance is always used, so it can be detached from the previous
        // table.
        PropertyChangeListener listener = getPropertyChangeListener();

        if (_table != null)
        {
            _table.removePropertyChangeListener(listener);
        }

        _table = table;

        if (_table != null)
        {
            _table.addPropertyChangeListener(listener);
        }

        // Fires a whole-table change so existing listeners refresh after the swap. This also runs
        // when the new table is null.
        processTableChange(null);
    }

    /**
     * Returns a <CODE>PropertyChangeListener</CODE> object
     *
     * @return the listener
     */
    protected PropertyChangeListener getPropertyChangeListener()
    {
        if (_listener != null)
        {
            return _listener;
        }

        _listener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                // Each property change from the Table becomes a TableModelEvent for the JTable
                // listeners.
                processTableChange(e);
            }
        };

        return _listener;
    }

    /**
     * Processes the table change event.
     *
     * @param e the table change event
     */
    protected void processTableChange(PropertyChangeEvent e)
    {
        fireTableChanged(getTableModelEvent(e));
    }

    //
    // Implement TableModel
    //
    /**
     * Adds the specified listener to this <CODE>JTableModel</CODE>
     * object.
     *
     * @param l the listener
     */
    public void addTableModelListener(TableModelListener l)
    {
        getEventListenerList().add(TableModelListener.class, l);
        // A newly added listener immediately receives a whole-table event so it reflects the
        // current contents.
        l.tableChanged(getTableModelEvent(null));
    }

    /**
     * Returns the class type of the specified column.
     *
     * @param columnIndex the index of the column
     * @return the column class
     *
     * @see Class
     */
    public Class getColumnClass(int columnIndex)
    {
        return getTable().getColumnClass(columnIndex);
    }

    /**
     * Returns the column count from the table.
     *
     * @return the column count
     */
    public int getColumnCount()
    {
        return getTable().getColumnCount();
    }

    /**
     * Returns the column name for the specified column.
     *
     * @param columnIndex the column index
     * @return the column name
     */
    public String getColumnName(int columnIndex)
    {
        return getTable().getColumnLabel(columnIndex);
    }

    /**
     * Gets the row count of the table.
     *
     * @return the row count
     */
    public int getRowCount()
    {
        return getTable().getRowCount();
    }

    /**
     * Gets the cell value of the table.
     *
     * @param rowIndex the row index
     * @param columnIndex the column index
     * @return the value of the cell
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return getTable().getCell(rowIndex, columnIndex);
    }

    /**
     * Returns a value indicating if the specified cell
     * is editable.
     *
     * @param rowIndex the row index
     * @param columnIndex the column index
     * @return <CODE>true</CODE> if cell is editable; <CODE>false</CODE>
     *         otherwise
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        Table table = getTable();

        return table.isColumnEditable(columnIndex)
          && table.isRowEditable(rowIndex);
    }

    /**
     * Removes the specified listener from this <CODE>JTableModel</CODE>
     * object.
     *
     * @param l the listener
     */
    public void removeTableModelListener(TableModelListener l)
    {
        getEventListenerList().remove(TableModelListener.class, l);
    }

    /**
     * Sets the cell value the specified cell location.
     *
     * @param aValue the cell value
     * @param rowIndex the row index
     * @param columnIndex the column index
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        getTable().setCell(aValue, rowIndex, columnIndex);
    }

    /**
     * Returns the event listener list for this object.
     *
     * @return the listener list
     */
    protected EventListenerList getEventListenerList()
    {
        if (_listenerList != null)
        {
            return _listenerList; 
        }

        _listenerList = new EventListenerList();
        return _listenerList;
    }

    /**
     * Forwards the specified event to all listeners.
     *
     * @param event the event to forward
     */
    protected void fireTableChanged(TableModelEvent event)
    {
        Object[] listeners = getEventListenerList().getListenerList();

        // process the listeners last to first
        for (int i = listeners.length - 2; i >= 0; i-=2)
        {
            if (listeners[i] == TableModelListener.class)
            {
                ((TableModelListener)listeners[i+1]).tableChanged(event);
            }
        }
    }

    /**
     * Returns the <CODE>TableModelEvent</CODE> object for the given
     * <CODE>PropertyChangeEvent</CODE> object.
     *
     * @param e the property change event, or <CODE>null</CODE> for a
     *        change of the whole table
     * @return the table model event
     */
    protected TableModelEvent getTableModelEvent(PropertyChangeEvent e)
    {
        // A null event stands for a whole-table change covering all rows.
        TableModelEvent tevent = (e == null) ? new TableModelEvent(this)
          : null;

        if (tevent == null)
        {
            String propertyName = e.getPropertyName();
            // Events from the Table carry a Table.CellUpdates object as the new value.
            Table.CellUpdates cell = (Table.CellUpdates)e.getNewValue();
            int type = TableModelEvent.UPDATE;
            int firstRow = cell.getRow();
            // The last row is the final entry of getRows(). A first row of -1 means no row range,
            // so the last row is -1 too.
            int lastRow = (firstRow != -1)
              ? cell.getRows()[cell.getRows().length - 1] : firstRow;
            // A column of -1 equals TableModelEvent.ALL_COLUMNS, and a row of -1 equals
            // TableModelEvent.HEADER_ROW.
            int column = cell.getColumn();

            firstRow = (firstRow == -1) ? -1 : firstRow;
            lastRow = (firstRow == -1) ? firstRow : lastRow;
            column = (column == -1) ? -1 : column;

            // Property names not listed here produce an UPDATE event.
            if (propertyName.equals("Cell Updated"))
            {
                type = TableModelEvent.UPDATE;
            }
            else if (propertyName.equals("Column Updated"))
            {
                type =TableModelEvent.UPDATE;
             }
            else if (propertyName.equals("Row Updated"))
            {
                type = TableModelEvent.UPDATE;
             }
            else if (propertyName.equals("Column Added"))
            {
                type = TableModelEvent.INSERT;
             }
            else if (propertyName.equals("Column Removed"))
            {
                type = TableModelEvent.DELETE;
            }
            else if (propertyName.equals("Row Added"))
            {
                type = TableModelEvent.INSERT;
             }
            else if (propertyName.equals("Row Removed"))
            {
                type = TableModelEvent.DELETE;
            }

            tevent = new TableModelEvent(this, firstRow, lastRow, column,
              type);
        }

        return tevent;
    }
}
