// Stand-in for the maker's toolkit type com.ralnoro.atk.model.AtkTable: a table of cells with named, labelled
// columns, the model behind the toolkit's table views.
package com.ralnoro.atk.model;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

public interface AtkTable {
    AtkTable create(int start, int end);
    AtkTable create(int[] rows);
    Object getCell(int rowIndex, int columnIndex);
    Object getCell(int rowIndex, String columnName);
    void setCell(Object cellData, int rowIndex, int columnIndex);
    void setCell(Object cellData, int rowIndex, String columnName);
    boolean isCellEditable(int rowIndex, int columnIndex);
    boolean isCellEditable(int rowIndex, String columnName);
    void setColumn(Class cClass, String name, String label, boolean editable, int columnIndex);
    Class getColumnClass(int columnIndex);
    Class getColumnClass(String columnName);
    int getColumnCount();
    boolean getColumnEditable(int columnIndex);
    boolean getColumnEditable(String columnName);
    int getColumnIndex(String columnName);
    String getColumnLabel(int columnIndex);
    String getColumnLabel(String columnName);
    void setColumnLabel(String label, int columnIndex);
    void setColumnLabel(String label, String columnName);
    String getColumnName(int columnIndex);
    String getColumnName(String columnName);
    Enumeration getAvailableColumnNames();
    void setLabel(String label);
    String getLabel();
    void addPropertyChangeListener(PropertyChangeListener l);
    void removePropertyChangeListener(PropertyChangeListener l);
    void deleteRow(int rowIndex);
    void insertRow(int rowIndex);
    void insertRow(Vector rowData, int rowIndex);
    Vector getRow(int rowIndex);
    int getRowCount();
    void setSubsetColumnNames(String[] columnNames);
    Enumeration getSubsetColumnNames();
    boolean getTableEditable();
    void setTableEditable(boolean editable);
}
