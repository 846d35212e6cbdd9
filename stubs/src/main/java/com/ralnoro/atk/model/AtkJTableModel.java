// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkJTableModel: the Swing TableModel over an
// AtkTable (column headers are the column names).
package com.ralnoro.atk.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class AtkJTableModel extends AbstractTableModel {
    private AtkTable _table;
    private final PropertyChangeListener _listener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireTableDataChanged();
                }
            });
        }
    };

    public AtkJTableModel() {
    }

    public AtkJTableModel(AtkTable table) {
        setAtkTableModel(table);
    }

    public AtkTable getAtkTableModel() {
        return _table;
    }

    public void setAtkTableModel(AtkTable table) {
        if (_table != null) {
            _table.removePropertyChangeListener(_listener);
        }
        _table = table;
        if (_table != null) {
            _table.addPropertyChangeListener(_listener);
        }
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return (_table == null) ? 0 : _table.getRowCount();
    }

    public int getColumnCount() {
        return (_table == null) ? 0 : _table.getColumnCount();
    }

    /** The column's name, else its label. */
    public String getColumnName(int column) {
        String name = (_table == null) ? null : _table.getColumnName(column);
        name = (name == null) ? _table.getColumnLabel(column) : name;
        return (name == null) ? super.getColumnName(column) : name;
    }

    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    public Object getValueAt(int row, int column) {
        return _table.getCell(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return _table.isCellEditable(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        _table.setCell(value, row, column);
    }
}
