package com.ralnoro.apps.citation.view.tbeans.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table of three columns: display value, raw value and parent path.
 */
public class ValueChooserModel extends DefaultTableModel 
{
    /* 
    * Whether the value chooser data has to be fetched again.
    */

  private boolean _isRefreshNeeded = true;

  public static final int COLUMN_DISPLAY_VALUE = 0;
  public static final int COLUMN_RAW_VALUE     = 1;
  public static final int COLUMN_PARENT_PATH   = 2;

  public static final String DISPLAY_VALUE_COLUMN_NAME = "Name";
  public static final String RAW_VALUE_COLUMN_NAME     = "Raw Value";
  public static final String PARENT_PATH_COLUMN_NAME   = "Parent Path";
  
  private int _columnIds[];

  public ValueChooserModel() 
  {
     super(0, 0);     // no data of any type yet.
     // getColumnCount reads _columnIds, so the array is filled before the columns are added.
     _initColIds();
     addColumn(DISPLAY_VALUE_COLUMN_NAME);
     addColumn(RAW_VALUE_COLUMN_NAME);
     addColumn(PARENT_PATH_COLUMN_NAME);
  }
  
  private void _initColIds()
  {
      _columnIds = new int[3];
      _columnIds[COLUMN_DISPLAY_VALUE] = COLUMN_DISPLAY_VALUE;
      _columnIds[COLUMN_RAW_VALUE]     = COLUMN_RAW_VALUE;
      _columnIds[COLUMN_PARENT_PATH]   = COLUMN_PARENT_PATH;
   }
   
  /*
   * The table is never editable.
   */
 public boolean isTableEditable()
 {
     return false;
 }
  
  /*
   * Editing cannot be enabled; always throws.
   */
  public void setTableEditable(boolean newIsEditable)
  {  
    throw new UnsupportedOperationException("Method not supported as cells in "+ 
      "particular row or column of model are not allowed to be editable");   
  }
   
  protected List getDisplayValues()
  {
     List vals = new ArrayList();
     
     for (int i = 0; i < getRowCount();i++)
     {
        // Throws ClassCastException if a display cell holds anything other than a String.
        vals.add((String)getValueAt(i, COLUMN_DISPLAY_VALUE));              
     }
     return vals;
  }
  
  /*
   * Marks whether the value chooser data has to be retrieved again.
   */
  public void setRefreshNeeded(boolean isRefreshNeeded)
  { 
      
    _isRefreshNeeded = isRefreshNeeded;
  }
 
  public boolean isRefreshNeeded()
  {
     return _isRefreshNeeded;
  }
  
  @Override
  public int getColumnCount() 
  {
     // Always 3, the length of _columnIds, whatever columns the base model holds.
     return _columnIds.length;
  }

  /* No cell is editable.
   * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int _1, int _2) 
  { 
     return false;
  }

// Returns the index of the named column, or -1 if the name is unknown.
public int getColumnIndex(String columnName) 
{
  int index = -1;
  if (DISPLAY_VALUE_COLUMN_NAME.equals(columnName))
      index = COLUMN_DISPLAY_VALUE;
  else if (RAW_VALUE_COLUMN_NAME.equals(columnName))
      index = COLUMN_RAW_VALUE;
  else if (PARENT_PATH_COLUMN_NAME.equals(columnName))
      index = COLUMN_PARENT_PATH;
  return index;
}

@Override
public String getColumnName(int col)
{
  // An unknown index gives an empty name instead of the base class's default.
  String name = "";
  if (COLUMN_DISPLAY_VALUE == col)
      name = DISPLAY_VALUE_COLUMN_NAME;
  else if (COLUMN_RAW_VALUE == col)
      name = RAW_VALUE_COLUMN_NAME;
  else if (COLUMN_PARENT_PATH == col)
      name = PARENT_PATH_COLUMN_NAME;
  return name;
}

}
