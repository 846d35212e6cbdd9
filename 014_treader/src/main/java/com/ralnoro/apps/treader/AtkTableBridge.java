package com.ralnoro.apps.treader;

import com.ralnoro.atk.model.AtkTable;
import com.ralnoro.atk.model.AtkTableModelProperty;
import com.ralnoro.atk.util.AtkEnum;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Archive AtkTable bridging class.
 *
 */
public class AtkTableBridge implements AtkTable {
  /**
   * _subset holds the visible column names in view order. _available holds all column names in
   * model order and is rebuilt on column add and remove events. View and model indexes are
   * translated through the names.
   */
  private AtkEnum _subset;
  private AtkEnum _available;
  private boolean _editable;
  private String _label;
  private Table _table;
  private PropertyChangeSupport _support;

/**
 * Constructor
 *
 */
public AtkTableBridge() {
}

/**
 * Constructor
 *
 */
public AtkTableBridge(Table table) {
   this();
   setTable(table);
}

/**
 * Save internal table reference for 'bridging' implementation.
 *
 * @param table to pass into this class
 */
public final void setTable(Table table) {
  _table = table;
}

/**
 * Get internal table reference for 'bridging' implementation.
 * <p>
 * Archive classes use a Table Model called Table.  AtkPanel has
 * a GUI Table Model called AtkTable.  This class maps the AtkTable
 * interface onto Table.  A new Table is created if none was set.
 * <p>
 * Most method signatures are the same between the two.
 *
 * @return Table reference.
 */
public final Table getTable() {
   // A Table is created on first access, so getTable never returns null.
   if (_table != null)
      return _table;
   else {
      Table table = new Table();
      setTable(table);
      return getTable();
  }
}

/**
 * Convert an enumeration index into a column name string for AtkPanel implementation.
 * <P>
 * @param columnIndex zero based column number
 * <P>
 * @return column name string.
 */
protected String indexToColumnName(int columnIndex) {
   String columnName = null;
   // Lookup precedence is subset, then available, then the table's own names. getColumnCount uses
   // the same order.
   if (_subset != null)
      columnName = _subset.value(columnIndex);
   else if (_available != null)
      columnName = _available.value(columnIndex);
   else
      columnName = getTable().getColumnName(columnIndex);
   return columnName;
}

/**
 * Convert a column name string into an enumeration index for AtkPanel implementation.
 * <P>
 * @param columnName string 
 * <P>
 * @return zero based index into column array.
 */
protected int columnNameToIndex(String columnName) {
   int columnIndex = -1;
   if (_subset != null)
      columnIndex = _subset.value(columnName);
   else if (_available != null)
      columnIndex = _available.value(columnName);
   else
      columnIndex = getTable().getColumnIndex(columnName);
   return columnIndex;
}

/**
 * Convert view index into model column index for Archive implementation.
 * <P>
 * @param viewIndex column index modeled as an Enumeration.
 * <P>
 * @return column index into Vector representation.
 */
protected int viewIndexToModelIndex(int viewIndex) {
   int modelIndex  = viewIndex;
   // Without a subset the view index is used unchanged as the model index. Example: available
   // "A,B,C" and subset "C,A" map view 0 through "C" to model 2. Before any column event the
   // subset name is looked up among the table's own column names.
   if (_subset != null && _available != null) {
      // Get the column name that matches enumeration value.
      String columnName = _subset.value(viewIndex);

      // Re-factor column identifier as enumeration of available Vector column names in Table.
      modelIndex = _available.value(columnName);
   }
   else if (_subset != null) {
      String columnName = _subset.value(viewIndex);
      modelIndex = -1;
      for (int i = 0; modelIndex == -1 && i < getTable().getColumnCount(); i++)
         if (getTable().getColumnName(i).equals(columnName))
            modelIndex = i;
   }
   return modelIndex;
}

/**
 * Convert model index into view column index for AtkPanel implementation.
 * <P>
 * @param modelIndex column index
 * <P>
 * @return column index
 */
protected int modelIndexToViewIndex(int modelIndex) {
   int viewIndex = modelIndex;
   // This is the reverse of viewIndexToModelIndex. With the same names, model 2 maps through "C"
   // to view 0.
   if (_subset != null && _available != null) {
      // Get the column name for the selected index.
      String columnName = _available.value(modelIndex);

      // Return the view index enumeration.
      viewIndex = _subset.value(columnName);
   }
   else if (_subset != null)
      viewIndex = _subset.value(getTable().getColumnName(modelIndex));
   return viewIndex;
}

/**
 * Create a copy of the rows from start to end, inclusive.
 * <P>
 * @param start beginning row
 * @param end ending row
 * <P>
 * @return new table object holding the copied rows.
 */
public AtkTable create(int start, int end) {
  // Create duplicate table struct.
  AtkTable atkTable = new AtkTableBridge();
  // The new bridge has no subset or available names. Column definitions and each row's cells are
  // copied in view order into positions 0 to count-1.
  Table table = ((AtkTableBridge)atkTable).getTable();
  table.beginUpdate();

  int row = 0;
  for (int col = 0; col < getColumnCount(); col++) {
    atkTable.setColumn(getColumnClass(col), getColumnName(col), getColumnLabel(col), false, col);
  }

  // Copy the data.
  for (int i=start; i <= end; i++) {
     Vector cells = new Vector();
     for (int col = 0; col < getColumnCount(); col++)
        cells.addElement(getCell(i, col));
     table.setRow(cells, row++);
  }
  table.endUpdate();
  return atkTable;
}

/**
 *  Create clone of selected rows.
 */
public AtkTable create(int[] rows) {
  // Create duplicate table struct.
  AtkTable atkTable = new AtkTableBridge();
  Table table = ((AtkTableBridge)atkTable).getTable();
  table.beginUpdate();

  for (int col = 0; col < getColumnCount(); col++) {
    atkTable.setColumn(getColumnClass(col), getColumnName(col), getColumnLabel(col), false, col);
  }

  // Create clone...
  for (int i=0; rows != null && i < rows.length; i++) {
    Vector cells = new Vector();
    for (int col = 0; col < getColumnCount(); col++)
      cells.addElement(getCell(rows[i], col));
    table.setRow(cells, i);
  }

  table.endUpdate();
  return atkTable;
}

/**
 * Get cell information for the AtkPanel Table implementation.
 * <P>
 * @param rowIndex row location 0 based.
 * @param columnIndex column location 0 based.
 */
public Object getCell(int rowIndex, int columnIndex) {
  viewIndexToModelIndex(columnIndex);
  return getTable().getCell(rowIndex, viewIndexToModelIndex(columnIndex));
}

/**
 * <P>
 * @param rowIndex zero based row number
 * @param columnName column name based on the column
 */
public Object getCell(int rowIndex, String columnName) {
    // Name-based accessors look the name up directly in the table and skip the subset mapping.
    return getTable().getCell(rowIndex, getTable().getColumnIndex(columnName));
}

/**
 * Set cell contents.
 * <P>
 * @param cellData 
 * @param rowIndex zero based row number
 * @param columnIndex zero based enumerated column number
 */
public void setCell(Object cellData, int rowIndex, int columnIndex) {
    getTable().setCell(cellData, rowIndex, viewIndexToModelIndex(columnIndex));
}

/**
 * Set cell contents.
 * <P>
 * @param cellData 
 * @param rowIndex zero based row number
 * @param columnName column name based on the column
 */
public void setCell(Object cellData, int rowIndex, String columnName) {
  getTable().setCell(cellData, rowIndex, getTable().getColumnIndex(columnName));
}

/**
 * Determine if a cell is editable.
 * <p>
 * @param rowIndex zero based row number
 * @param columnIndex enumerated column name
 * <p>
 * @return true if cell is editable.
 */
public boolean isCellEditable(int rowIndex, int columnIndex)  {
    // All three conditions must hold. The table flag starts false, so no cell is editable until
    // setTableEditable(true) is called.
    return getTableEditable() && getTable().isRowEditable(rowIndex) &&
      getTable().isColumnEditable(viewIndexToModelIndex(columnIndex));
}

/**
 * Determine if a cell is editable.
 * <p>
 * @param rowIndex zero based row number
 * @param columnName column name
 * <p>
 * @return true if cell is editable.
 */
public boolean isCellEditable(int rowIndex, String columnName) {
    return getTableEditable() && getTable().isRowEditable(rowIndex) &&
      getTable().isColumnEditable(getTable().getColumnIndex(columnName));
}

/**
 * Support column management of elements.
 *
 * @param cClass object definitions for storage.
 * @param name of column.
 * @param label text description.
 * @param editable
 * @param columnIndex zero based column number
 */
public void setColumn(Class cClass, String name, String label, boolean editable, int columnIndex) {
  getTable().setColumnClass(cClass, columnIndex);
  getTable().setColumnName(name, columnIndex);
  getTable().setColumnLabel(label, columnIndex);
  getTable().setColumnEditable(editable, columnIndex);
}

/**
 * Get column object.
 * <P>
 * @param columnIndex zero based column number.
 * <p>
 * @return object class type.
 */
public Class getColumnClass(int columnIndex) {
    return getTable().getColumnClass(viewIndexToModelIndex(columnIndex));
}

/**
 * Get column object.
 * <P>
 * @param columnName column name.
 * <p>
 * @return object class type.
 */
public Class getColumnClass(String columnName) {
    return getTable().getColumnClass(getTable().getColumnIndex(columnName));
}

/**
 * Get column count.
 * <p>
 * @return column count.
 */
public int getColumnCount() {
  if (_subset != null)
    return _subset.length();
  else
    if (_available != null)
      return _available.length();
    else
      return getTable().getColumnCount();
}

/**
 * Get cell editabilty flag.
 * <P>
 * @param columnIndex zero based column number.
 * <p>
 * @return true if cell is editable.
 */
public boolean getColumnEditable(int columnIndex) {
    return getTable().isColumnEditable(viewIndexToModelIndex(columnIndex));
}

/**
 * Get cell editabilty flag.
 * <P>
 * @param columnName column name.
 * <p>
 * @return true if cell is editable.
 */
public boolean getColumnEditable(String columnName) {
    return getTable().isColumnEditable(getTable().getColumnIndex(columnName));
}

/**
 * Get column index.
 * <P>
 * @param columnName column name.
 * <p>
 * @return zero based column index into Vector.
 */
public int getColumnIndex(String columnName) {
    return getTable().getColumnIndex(columnName);
}

/**
 * Get the column label.
 * <P>
 * @param columnIndex column location
 * <P>
 * @return label string.
 */
public String getColumnLabel(int columnIndex) {
    return getTable().getColumnLabel(viewIndexToModelIndex(columnIndex));
}

/**
 * Get the column label.
 * <P>
 * @param columnName column name.
 * <P>
 * @return label string.
 */
public String getColumnLabel(String columnName) {
    return getTable().getColumnLabel(getTable().getColumnIndex(columnName));
}

/**
 * Set column label.
 * <P>
 * @param label description.
 * @param columnIndex enumerated number.
 */
public void setColumnLabel(String label, int columnIndex)
{
    getTable().setColumnLabel(label, viewIndexToModelIndex(columnIndex));
}

/**
 * Set column label.
 * <P>
 * @param label description.
 * @param columnName enumerated string name.
 */
public void setColumnLabel(String label, String columnName)
{
    getTable().setColumnLabel(label, getTable().getColumnIndex(columnName));
}

/**
 * Get column name.
 * <P>
 * @param columnIndex column number
 * <P>
 * @return name of column.
 */
public String getColumnName(int columnIndex) {
  return getTable().getColumnName(viewIndexToModelIndex(columnIndex));
}

/**
 * Get column name.
 * <P>
 * @param columnName column name
 * <P>
 * @return name of column.
 */
public String getColumnName(String columnName) {
    return getTable().getColumnName(getTable().getColumnIndex(columnName));
}

/**
 * Returns an enumeration of all the column names being
 * bridged by this class, or null if none are known.
 * <P>
 * @return Enumeration of the elements as bridged objects in this class.
 */
public Enumeration getAvailableColumnNames() {
  // Stays null until the first column added or removed event builds it.
  if (_available != null)
    return _available.elements();
  else
    return null;
}

/**
 * Set label property on this class.
 */
public void setLabel(String label) {
  _label = label;
}

/**
 * Get the label property fielded in the class.
 */
public String getLabel() {
  return _label;
}


/**
 * toString determines the default text to display in graphical components.
 * <P>
 * Returns the label.
 */
public String toString() {
  // Returns null when no label has been set.
  return getLabel();
}

/**
 * Lazily creates the PropertyChangeSupport used to notify listeners.
 */
protected PropertyChangeSupport getPropertyChangeSupport() {
  if (_support != null)
    return _support;
  else {
    _support = new PropertyChangeSupport(this);
    return _support;
  }
}

/**
 * Register a PropertyChangeListener.
 */
public void addPropertyChangeListener(PropertyChangeListener l) {
  getPropertyChangeSupport().addPropertyChangeListener(l);
}

/**
 * Unregister PropertyChangeListener
 */
public void removePropertyChangeListener(PropertyChangeListener l)  {
  getPropertyChangeSupport().removePropertyChangeListener(l);
}

/**
 * Remove row from table model.
 *
 * @param rowIndex 0-based
 */
public void deleteRow(int rowIndex) {
   getTable().removeRow(rowIndex);
}

/**
 * Insert an empty row into the table model.
 * <P>
 * @param rowIndex 0 based into Vector.
 */
public void insertRow(int rowIndex) {
  // A null row array inserts an empty row.
  getTable().insertRow((Object[])null, rowIndex);
}

/**
 * Allow row insertion into Table.
 * <p>
 * @param rowData
 * @param rowIndex
 */
public void insertRow(Vector rowData, int rowIndex) {
  getTable().insertRow(rowData, rowIndex);
}

/**
 * Get table row.
 * <P>
 * @param rowIndex 0-based row number
 * <P>
 * @return Vector of row elements.
 */
public Vector getRow(int rowIndex) {
  Vector v = new Vector();
  Object[] data = getTable().getRow(rowIndex);
  // A null row from the table yields an empty Vector.
  for (int i=0; data != null && i < data.length; i++)
    v.addElement(data[i]);
  return v;
}

/**
 * Get row count.
 */
public int getRowCount() {
  return getTable().getRowCount();
}

/**
 * Support enumeration subset based on table columns.
 * <p>
 * @param columnNames array of enumerated values.
 */
public void setSubsetColumnNames(String[] columnNames) {
   // A null or empty array leaves the subset null, so all columns are shown. Example: {"A","B"}
   // becomes the enumeration "A,B".
   _subset = null;
   StringBuffer buffer = null;

  // Build a CSV string of names from the array
  for (int i=0; columnNames != null && i < columnNames.length; i++) {
    if (i == 0)
      buffer = new StringBuffer().append(columnNames[i]);
    else {
      buffer.append(",").append(columnNames[i]);
    }
  }
  if (buffer != null && buffer.length() > 0)
    _subset = new AtkEnum(buffer.toString());
}

/**
 * Support enumeration elements.  If the user didn't specify a subset, send out all
 * column elements..
 * <P>
 * @return Enumeration container.
 */
public Enumeration getSubsetColumnNames() {
  // Before any column event the names come from the table itself.
  if (_subset == null && _available == null) {
    Vector names = new Vector();
    for (int i=0; i < getTable().getColumnCount(); i++)
      names.addElement(getTable().getColumnName(i));
    return names.elements();
  }
  return (_subset != null)? _subset.elements() : _available.elements();
}

/**
 * Get the editable flag property on the class.
 */
public boolean getTableEditable() {
  return _editable;
}

/**
 * Set the editable flag property on the class.
 * <P>
 * @param editable boolean flag
 */
public void setTableEditable(boolean editable) {
   if (_editable != editable)
     _editable = editable;
}

/**
 * Forwards events from the back-end model to the table and, for cell
 * events, to the registered listeners as AtkPanel property events.
 * <P>
 * @param propertyName string event type
 * @param oldValue object 
 * @param newValue object of collated data objects.
 */
protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
   // Which type of event is being fired?
   if ("Column Added".equals(propertyName) || "Column Removed".equals(propertyName)) {
      // Rebuilt from the table's current columns on every add or remove. With zero columns it
      // stays null.
      _available = null;  // rebuilt below from the current columns.

      // Get the new column names...
      int count = getTable().getColumnCount();
      StringBuffer buffer = null;

      // Build the Columns enumeration from the _table object columns
      for (int i=0; i < count; i++) {
           if (i == 0)
              buffer = new StringBuffer().append(getTable().getColumnName(i));
           else
              buffer.append(",").append(getTable().getColumnName(i));
      }

      // Add text in CSV format to support enumeration.
      if (buffer != null && buffer.length() > 0)
        _available = new AtkEnum(buffer.toString());
   }

   // All events go upstream.
   getTable().firePropertyChange(propertyName, oldValue, newValue);

   // Events are also propagated to the listeners using the AtkPanel supported event objects.
   // Some of which have the flavor of distinguishing Updated vs. Added vs. Removed.

   // Decode inbound object...
   Table.CellUpdates cell = (Table.CellUpdates)newValue;
   // newValue must be a Table.CellUpdates or null. Any other type throws ClassCastException at the
   // cast above.
   int row    = cell != null ? cell.getRow() : -1;     // 0 based
   int column = cell != null ? cell.getColumn() : -1;  // 0 based

   // Only events that carry a cell with non-negative coordinates reach the listeners, under the
   // renamed event type.
   if (cell != null && row > -1 && column > -1) {
     // Assess which type of event to forward.
     if ("Column Added".equals(propertyName) || "Column Removed".equals(propertyName)) {
       propertyName = "TABLE_COLUMN";
     } else if ("Cell Updated".equals(propertyName)) {
       propertyName = "TABLE_CELL";
     } else {
       propertyName = "TABLE_UPDATE";
     }

     // Forward the row and column numbers using the specialized object 'diff'.
     newValue = new AtkTableModelProperty (getTable().getCell(row, column), row, column);
     oldValue = null;
     // Forward updates
     getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
   }
}

}
