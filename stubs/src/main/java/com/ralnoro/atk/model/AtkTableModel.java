// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkTableModel: an in-memory AtkTable (rows of
// cells, growing as cells are set).
package com.ralnoro.atk.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

public class AtkTableModel implements AtkTable {
    private final Vector<Vector<Object>> _rows = new Vector<Vector<Object>>();
    private final Vector<Class> _classes = new Vector<Class>();
    private final Vector<String> _names = new Vector<String>();
    private final Vector<String> _labels = new Vector<String>();
    private final Vector<Boolean> _editable = new Vector<Boolean>();
    private String[] _subset;
    private String _label;
    private boolean _tableEditable;
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

    public AtkTable create(int start, int end) {
        AtkTableModel t = copyColumns();
        for (int i = start; i <= end && i < getRowCount(); i++) {
            t._rows.addElement(new Vector<Object>(_rows.elementAt(i)));
        }
        return t;
    }

    public AtkTable create(int[] rows) {
        AtkTableModel t = copyColumns();
        for (int i = 0; rows != null && i < rows.length; i++) {
            t._rows.addElement(new Vector<Object>(_rows.elementAt(rows[i])));
        }
        return t;
    }

    private AtkTableModel copyColumns() {
        AtkTableModel t = new AtkTableModel();
        for (int c = 0; c < getColumnCount(); c++) {
            t.setColumn(getColumnClass(c), getColumnName(c), getColumnLabel(c), getColumnEditable(c), c);
        }
        t._label = _label;
        return t;
    }

    public Object getCell(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= _rows.size()) {
            return null;
        }
        Vector<Object> row = _rows.elementAt(rowIndex);
        return (columnIndex < 0 || columnIndex >= row.size()) ? null : row.elementAt(columnIndex);
    }

    public Object getCell(int rowIndex, String columnName) {
        return getCell(rowIndex, getColumnIndex(columnName));
    }

    public void setCell(Object cellData, int rowIndex, int columnIndex) {
        while (_rows.size() <= rowIndex) {
            _rows.addElement(new Vector<Object>());
        }
        Vector<Object> row = _rows.elementAt(rowIndex);
        while (row.size() <= columnIndex) {
            row.addElement(null);
        }
        row.setElementAt(cellData, columnIndex);
        _support.firePropertyChange("TABLE_CELL", null, new AtkTableModelProperty(cellData, rowIndex, columnIndex));
    }

    public void setCell(Object cellData, int rowIndex, String columnName) {
        setCell(cellData, rowIndex, getColumnIndex(columnName));
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return _tableEditable || getColumnEditable(columnIndex);
    }

    public boolean isCellEditable(int rowIndex, String columnName) {
        return isCellEditable(rowIndex, getColumnIndex(columnName));
    }

    public void setColumn(Class cClass, String name, String label, boolean editable, int columnIndex) {
        while (_names.size() <= columnIndex) {
            _classes.addElement(Object.class);
            _names.addElement(null);
            _labels.addElement(null);
            _editable.addElement(Boolean.FALSE);
        }
        _classes.setElementAt((cClass == null) ? Object.class : cClass, columnIndex);
        _names.setElementAt(name, columnIndex);
        _labels.setElementAt(label, columnIndex);
        _editable.setElementAt(editable, columnIndex);
    }

    public Class getColumnClass(int columnIndex) {
        return (columnIndex < 0 || columnIndex >= _classes.size()) ? Object.class : _classes.elementAt(columnIndex);
    }

    public Class getColumnClass(String columnName) {
        return getColumnClass(getColumnIndex(columnName));
    }

    public int getColumnCount() {
        return _names.size();
    }

    public boolean getColumnEditable(int columnIndex) {
        return columnIndex >= 0 && columnIndex < _editable.size() && _editable.elementAt(columnIndex);
    }

    public boolean getColumnEditable(String columnName) {
        return getColumnEditable(getColumnIndex(columnName));
    }

    public int getColumnIndex(String columnName) {
        for (int i = 0; i < _names.size(); i++) {
            String n = _names.elementAt(i);
            if ((n == null) ? columnName == null : n.equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /** The label, else the name: the text a column header shows. */
    public String getColumnLabel(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= _labels.size()) {
            return null;
        }
        String l = _labels.elementAt(columnIndex);
        return (l == null) ? _names.elementAt(columnIndex) : l;
    }

    public String getColumnLabel(String columnName) {
        return getColumnLabel(getColumnIndex(columnName));
    }

    public void setColumnLabel(String label, int columnIndex) {
        _labels.setElementAt(label, columnIndex);
    }

    public void setColumnLabel(String label, String columnName) {
        setColumnLabel(label, getColumnIndex(columnName));
    }

    public String getColumnName(int columnIndex) {
        return (columnIndex < 0 || columnIndex >= _names.size()) ? null : _names.elementAt(columnIndex);
    }

    public String getColumnName(String columnName) {
        return getColumnName(getColumnIndex(columnName));
    }

    public Enumeration getAvailableColumnNames() {
        return new Vector<String>(_names).elements();
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getLabel() {
        return _label;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _support.removePropertyChangeListener(l);
    }

    public void deleteRow(int rowIndex) {
        _rows.removeElementAt(rowIndex);
        _support.firePropertyChange("TABLE_UPDATE", null, null);
    }

    public void insertRow(int rowIndex) {
        _rows.insertElementAt(new Vector<Object>(), rowIndex);
        _support.firePropertyChange("TABLE_UPDATE", null, null);
    }

    @SuppressWarnings("unchecked")
    public void insertRow(Vector rowData, int rowIndex) {
        _rows.insertElementAt(new Vector<Object>(rowData), rowIndex);
        _support.firePropertyChange("TABLE_UPDATE", null, null);
    }

    public Vector getRow(int rowIndex) {
        return new Vector<Object>(_rows.elementAt(rowIndex));
    }

    public int getRowCount() {
        return _rows.size();
    }

    public void setSubsetColumnNames(String[] columnNames) {
        _subset = columnNames;
    }

    public Enumeration getSubsetColumnNames() {
        Vector<String> v = new Vector<String>();
        if (_subset != null) {
            for (String s : _subset) {
                v.addElement(s);
            }
        } else {
            v.addAll(_names);
        }
        return v.elements();
    }

    public boolean getTableEditable() {
        return _tableEditable;
    }

    public void setTableEditable(boolean editable) {
        _tableEditable = editable;
    }
}
