package com.ralnoro.apps.tfm.planning.formdef;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class holds the row and column layout, format and sorting
 * attributes of a table on a form.
 * 
 */
public class GridBucketDef implements Serializable {

  /**
   * Changing this value breaks deserialization of previously serialized instances.
   */
  static final long              serialVersionUID = 5250072084625463471L;
  
  /**
   * Every list and map field here stays null until its setter is called. Setters keep the caller's
   * reference and getters return it, so changes made through either side are shared with this
   * definition.
   */
  protected List busDriveColList;

  protected List busDriveRowList;

  protected String colDim;

  protected String colFilter;

  protected Map    colFormatMap;

  protected List   colNodeIDList;

  protected String rowDim;

  protected String rowFilter;

  protected Map    rowFormatMap;

  /**
   * Stored as given with no range check; it is 0 when never set.
   */
  protected int    rowColPrecedence;

  protected List   rowNodeIDList;

  protected List   rowsWithSeparators;

  /**
   * Keys and values of this map are not checked by this class.
   */
  protected Map    protectedCellMap;

  public List getBusinessDriverColumnList() {
    return busDriveColList;
  }

  public List getBusinessDriverRowList() {
    return busDriveRowList;
  }

  /**
   * gets the nodeid of the dimension used as the columns of this table.
   */
  public String getColumnDimension() {
    return colDim;
  }

  /**
   * gets a <code>String</code> command-line filter for <code>getColumnDimension()</code>.
   */
  public String getColumnFilter() {
    return colFilter;
  }

  /**
   * gets a <code>Map</code> of additional properties
   * associated with column elements of this table.
   */
  public Map getColumnFormatMap() {
    return colFormatMap;
  }

  /**
   * gets a <code>List</code> of nodeid <code>String</code>s to determine
   * column order.
   * @return a <code>List</code> of nodeid <code>String</code>s.
   */
  public List getColumnNodeIDList() {
    return colNodeIDList;
  }

  public Map getProtectedCellMap() {
    return protectedCellMap;
  }

  public int getRowColumnPrecedence() {
    return rowColPrecedence;
  }

  /**
   * gets the nodeid of the dimension used as the rows of this table.
   */
  public String getRowDimension() {
    return rowDim;
  }

  /**
   * gets a <code>String</code> command-line filter for <code>getRowDimension()</code>.
   */
  public String getRowFilter() {
    return rowFilter;
  }

  /**
   * gets a <code>Map</code> of additional properties
   * associated with row elements of this table.
   */
  public Map getRowFormatMap() {
    return rowFormatMap;
  }

  /**
   * gets a <code>List</code> of nodeid <code>String</code>s to determine
   * row order.
   */
  public List getRowNodeIDList() {
    return rowNodeIDList;
  }

  /**
   * gets a <code>List</code> of rows that have separators preceding them.
   */
  public List getRowsWithSeparators() {
    return rowsWithSeparators;
  }

  public void setBusinessDriverColumnList(List list) {
    busDriveColList = list;
  }

  public void setBusinessDriverRowList(List list) {
    busDriveRowList = list;
  }

  /**
   * sets the nodeid of the dimension used as columns of this table.
   */
  public void setColumnDimension(String dim) {
    colDim = dim;
  }

  /**
   * sets a <code>String</code> command-line filter for <code>getColumnDimension()</code>.
   */
  public void setColumnFilter(String filter) {
    // The filter text is stored unparsed and unchecked.
    colFilter = filter;
  }

  public void setColumnFormatMap(Map map) {
    colFormatMap = map;
  }

  public void setColumnNodeIDList(List list) {
    colNodeIDList = list;
  }

  public void setProtectedCellMap(Map map) {
    protectedCellMap = map;
  }

  public void setRowColumnPrecedence(int precedence) {
    rowColPrecedence = precedence;
  }

  /**
   * sets the nodeid of the dimension used as rows of this table.
   */
  public void setRowDimension(String dim) {
    rowDim = dim;
  }

  /**
   * sets a <code>String</code> command-line filter for <code>getRowDimension()</code>.
   */
  public void setRowFilter(String filter) {
    // Stored unparsed and unchecked, like the column filter.
    rowFilter = filter;
  }

  public void setRowFormatMap(Map map) {
    rowFormatMap = map;
  }

  public void setRowNodeIDList(List list) {
    rowNodeIDList = list;
  }

  /**
   * sets a <code>List</code> of rows that have separators preceding them.
   */
  public void setRowsWithSeparators(List list) {
    rowsWithSeparators = list;
  }
}
