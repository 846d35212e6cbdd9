package com.ralnoro.apps.treader;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 *  Contains class for holding 'spreadsheet-like' data.
 *  
 *  The class implements an object that
 *  retains metadata information about the values within the cells.
 *
 */
public class Table{
    
    /**
     * Each entry is a ColumnInformation, and its size is the column count. Every row vector is
     * padded up to this size before use.
     */
    private Vector _columnInfo;
    /**
     * Kept parallel to _rows, index for index. Every insert and remove touches both vectors at the
     * same position.
     */
    private Vector _rowInfo;
    /** Retains cell values */
    private Vector _rows;
    /**
     * Created on first use by getPropertyChangeSupport().
     */
    private PropertyChangeSupport _support;
    /**
     * While true, firePropertyChange drops events instead of queuing them. endUpdate() then fires
     * one CELL_UPDATED.
     */
    private boolean _delayUpdates;

	/** Property name fired (by firePropertyChange) when cells are updated */
    public final static String CELL_UPDATED = "Cell Updated";
	/** Property name fired (by firePropertyChange) when column meta data is updated */
    public final static String COLUMN_UPDATED = "Column Updated";
    /**
     * ROW_UPDATED carries a CellUpdates whose column is -1, and the COLUMN_* names carry a row of
     * -1.
     */
    public final static String ROW_UPDATED = "Row Updated";
	public final static String COLUMN_ADDED = "Column Added";
	public final static String COLUMN_REMOVED = "Column Removed";
	public final static String ROW_ADDED = "Row Added";
	public final static String ROW_REMOVED = "Row Removed";
    
    /** For tracking changed cell references */
    public static class CellUpdates {
        
        /**
         * Null until a row is added. getRow() then reports -1.
         */
        private int[] _rows;
        private int[] _columns;
		
		public CellUpdates(){
		}
        
		/**
		 * A -1 argument is stored as a real entry and means "whole row" or "whole column". For
		 * example, CellUpdates(5, -1) marks all of row 5.
		 */
		public CellUpdates(int row, int column){
			this.addRow(row);
			this.addColumn(column);
		}
		
		/**
		 * Both arrays are sorted in place and kept by reference, so the caller's arrays are
		 * reordered. A null array stays null.
		 */
		public CellUpdates(int[] rows, int[] columns){
			_rows = Table.shellsort(rows);
			_columns = Table.shellsort(columns);
		}
		
		/**
		 * Grows by one slot per call and keeps insertion order. The result is not sorted.
		 */
		protected final void addRow(int row){
			int[] rows = new int[_rows==null ? 1 : (_rows.length + 1)];
			if(_rows != null){
				System.arraycopy(_rows, 0, rows, 0, _rows.length);
			}
			rows[rows.length - 1] = row;
			_rows = rows;
		}

		protected final void addColumn(int column){
			int[] columns = new int[_columns==null ? 1 : (_columns.length + 1)];
			if(_columns != null){
				System.arraycopy(_columns, 0, columns, 0, _columns.length);
			}
			columns[columns.length - 1] = column;
			_columns = columns;
		}
        
		/**
		 * Only the first entry is returned. After the sorting constructor that is the smallest
		 * index.
		 */
		public final int getRow(){
			return _rows==null ? -1 : _rows[0];
	    }
        
		public final int getColumn(){
			return _columns==null ? -1 : _columns[0];
	    }
        
        public final int[] getRows(){
            return _rows;
        }
        
        public final int[] getColumns(){
            return _columns;
        }
		
    }
    
    /** Holds row meta data */
    protected static class RowInformation {
		/** Label to display in front of row */
        protected String _label;
		/** Name to use when working with this row individual (if Table is queried) */
        protected String _name;
		/** Should cells in this row be editable? */
        protected boolean _editable;
    }
    
    /** Holds column meta data */
    protected static class ColumnInformation extends RowInformation {
		/** Class of the values held in this column */
        protected Class _class;
    }
    
    /** Creates an empty table */
    public Table(){
        this(0, 0);
    }
    
    /**
     *  Creates a table with the given number of columns.
     *
     * @param columns  default number of columns for this table
     */
    public Table(int columns){
        this(0, columns);
    }
    
    /**
     * Capacity is at least 16 even for an empty table.
     */
    public Table(int rows, int columns){
        _rows = new Vector(Math.max(rows, 16));
        _columnInfo = new Vector(Math.max(columns, 16));
        _rowInfo = new Vector(Math.max(rows, 16));
        
        // Columns must exist before rows, because createRow() sizes each new row from the current
        // column count. Zero columns or rows make these calls no-ops.
        this.ensureColumn(columns - 1);
        this.ensureRow(rows - 1);
    }
    
    /**
     *  Saves object into cell indexed by column and row.
     *  Updates are propergated to Table by a PropertyChangeEvent
     *
     */
    public void setCell(Object object, int row, int column){
        // Column first, so the rows created by ensureRow() are already wide enough for
        // setElementAt.
        this.ensureColumn(column);
        this.ensureRow(row);
        Vector v = this.retrieveRow(row);
        v.setElementAt(object, column);
        // The old value is null, so PropertyChangeSupport never suppresses the event as
        // "unchanged".
        this.firePropertyChange(Table.CELL_UPDATED, null, new CellUpdates(row, column));
    }

    /**
     *  Saves array at row.
     *  Updates are propergated to Table by a PropertyChangeEvent
     *
     * @param object  non-null array to place into table
     * @param row     non-negative integer index of row
     */
    public void setRow(Object[] object, int row){
		// A null array becomes an empty vector, so no columns are added and the row is cleared.
		Vector v = new Vector();
		System.out.println("setRow");
		for(int i=0; object != null && i<object.length; i++) {
			System.out.println("("+row+", "+i+") = " + object[i]);
			v.addElement(object[i]);
		}
        this.setRow(v, row);
    }

    /**
     *  Saves vector at row.
     *  Updates are propergated to Table by a PropertyChangeEvent
     *
     * @param data  non-null vector to place into table
     * @param row   non-negative integer index of row
     */
    public void setRow(Vector data, int row){
        // Widens the table when data has more values than there are columns. It never narrows.
        this.ensureColumn(data==null ? this.getColumnCount() - 1 : data.size()-1);
        this.ensureRow(row);
		// The old row vector is replaced, not edited. Cells past data's length become null.
		Vector v = this.createRow();
		int size = Math.min(v.size(), data.size());
		for(int i=0; i<size; i++)
			v.setElementAt(data.elementAt(i), i);
        _rows.setElementAt(v, row);
        this.firePropertyChange(Table.ROW_UPDATED, null, new CellUpdates(row, -1));
    }

    
    /**
     *  Retrieves cell object.
     *
     * @param row     row containing cell object
     * @param column  column of cell
     */
    public Object getCell(int row, int column){
        // A row index outside 0..getRowCount()-1 yields null rather than an exception. A column
        // past the padded width still throws.
        Vector v = this.retrieveRow(row);
        for(int i=0; v!=null && i<v.size(); i++){
            
        }
        return v!=null ? v.elementAt(column) : null;
    }

    /**
     *  Retrieves array at row.
     *
     * @param row     row containing cell object
     */
    public Object[] getRow(int row){
        // Null for a missing row, and also for any row while the table has zero columns.
        Vector v = this.retrieveRow(row);
		Object[] object = null;
		if(v != null && !v.isEmpty()){
			object = new Object[v.size()];
			v.copyInto(object);
		}
        return object;
    }
    
    /**
     * The search name is upper-cased but compared exactly. It therefore matches default names (A,
     * B, ...) but not a stored name containing lower case. A null name throws.
     */
    public int getColumnIndex(String columnName){
		columnName = columnName.toUpperCase();
        int index = -1;
        for(int i=0; i<_columnInfo.size(); i++){
            if(this.getColumnName(i).equals(columnName)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     *  Insert array into table at specified row.
     *
     * @param object  non-null array to place into table
     * @param row     non-negative integer index of row
     */
    public void insertRow(Object[] object, int row){
		Vector v = new Vector();
		for(int i=0; object != null && i<object.length; i++)
			v.addElement(object[i]);
        this.insertRow(v, row);
    }

    /**
     *  Insert row into table at specified row
     *
     * @param data  non-null vector to place into table
     * @param row   non-negative integer index of row
     */
    public void insertRow(Vector data, int row){
        // No ensureRow here. row must be within 0..getRowCount(), or insertElementAt throws.
        this.ensureColumn(data==null ? this.getColumnCount() - 1: data.size() - 1);
		Vector v = this.createRow();
		for(int i=0; data!=null && i<data.size(); i++)
			v.setElementAt(data.elementAt(i), i);
        _rows.insertElementAt(v, row);
        // Rows after the insert point keep their information objects. Default labels are derived
        // from the index, so they renumber.
        _rowInfo.insertElementAt(getDefaultRowInformation(row), row);
        this.firePropertyChange(Table.ROW_ADDED, null, new CellUpdates(row, -1));
    }

    
    /**
     *  Clears the cell values of the row at specified index.
     *  The row itself stays in the table.  The deletion
     *  also triggers a PropertyChangeEvent. 
     *
     * @param row  non-negative integer index of row
     */
    public void deleteRow(int row){
        // Only the values are cleared and the row count is unchanged. An out-of-range row does
        // nothing and fires no event.
        Vector v = this.retrieveRow(row);
        if(v!=null){
            for(int i=0; i<v.size(); i++)
                v.setElementAt(null, i);
            this.firePropertyChange(Table.CELL_UPDATED, null, new CellUpdates(row,-1));
        }
    }
    
    public void deleteRows(int[] rows){
        // Sorts the caller's array in place.
        rows = shellsort(rows);
        
        for(int i=0; i<rows.length; i++){
		    Vector v = this.retrieveRow(rows[i]);
		    if(v!=null){
		        for(int j=0; j<v.size(); j++)
		            v.setElementAt(null, j);
		    }
        }
        // Column list is null, so listeners see getColumn() == -1.
        this.firePropertyChange(Table.CELL_UPDATED, null, new CellUpdates(rows, null));
    }
    
    
    public void deleteRows(int start, int end){
        for(int i=start; i<=end; i++){
			Vector v = this.retrieveRow(i);
			if(v!=null){
				for(int j=0; j<v.size(); j++)
					v.setElementAt(null, j);
			}
        }
        // The event carries only the two bounds, not every index between them.
        this.firePropertyChange(Table.CELL_UPDATED, null, new CellUpdates(new int[]{start, end}, null));
    }
    
    /**
     *  Remove row from Table model.
     *  This may be an expensive operation for a large table;
     *  consider deleteRow() method if appropriate.
     *
     * @param row  row index to remove
     */
    public void removeRow(int row){
        // Throws for an out-of-range row. Only _rows is trimmed.
        _rows.removeElementAt(row);
        _rowInfo.removeElementAt(row);
        _rows.trimToSize();
        this.firePropertyChange(Table.ROW_REMOVED, null, new CellUpdates(row,-1));
    }
    
	/**
     *  Remove rows from Table model.
     *  This may be an expensive operation for a large table;
     *  consider deleteRows() method if appropriate.
     *
     * @param rows    row indices to remove
     */
	public void removeRows(int[] rows){
        // Ascending order, removed from the highest index down, so each removal leaves the smaller
        // indices still to be removed unshifted.
        rows = shellsort(rows);
        
		for(int i=rows.length-1; i>-1; i--){
                    _rows.removeElementAt(rows[i]);
                    _rowInfo.removeElementAt(rows[i]);
		}
        _rows.trimToSize();
		this.firePropertyChange(Table.ROW_REMOVED, null, new CellUpdates(rows, null));
	}

	/**
	 *  Remove rows from Table model.
	 *  This may be an expensive operation for a large table;
	 *  consider deleteRows() method if appropriate.
	 *
	 */
	public void removeRows(int start, int end){
		// Inclusive range, walked from end down for the same reason as removeRows(int[]).
		for(int i=end; i>=start; i--){
			_rows.removeElementAt(i);
			_rowInfo.removeElementAt(i);
		}
        _rows.trimToSize();
		this.firePropertyChange(Table.ROW_REMOVED, null, new CellUpdates(new int[]{start, end}, null));
	}

    /** Get current row count */
    public int getRowCount(){
        return _rows.size();
    }
    
    /** Get current column count */
    public int getColumnCount(){
        return _columnInfo.size();
    }
    
	/**
	 * Falls back to the column name, which itself falls back to a letter code.
	 */
	public String getColumnLabel(int column){
		ColumnInformation ci = this.getColumnInformation(column);
		if(ci._label != null)
			return ci._label;
		else
			return this.getColumnName(column);
	}
    
    /**
     * Reading a column past the end creates it (via getColumnInformation) and fires COLUMN_ADDED.
     * The same holds for every column and row getter below.
     */
    public String getColumnName(int column){
        ColumnInformation ci = this.getColumnInformation(column);
        if(ci._name != null){
            return ci._name;
        }else{
            String name = "";
            int c = column;
            while(c >= 0){
                // Bijective base-26: the -1 in the next step makes 26 map to "AA", not "BA". For
                // example, 0 gives A, 25 gives Z, 27 gives AB, 701 gives ZZ, 702 gives AAA.
                name = (char)((char)(c % 26) + 'A') + name;
                c = (c / 26) - 1;
            }
            return name;
        }
    }
    
    public Class getColumnClass(int column){
        ColumnInformation ci = this.getColumnInformation(column);
        return ci._class;
    }
    
    public boolean isColumnEditable(int column){
        ColumnInformation ci = this.getColumnInformation(column);
        return ci._editable;
    }
    
	/** 
      * Sets label to print when displaying column header
	  * @param label Text to print in column header
	  * @param column Column to set column header text
	  */
	public void setColumnLabel(String label, int column){
		ColumnInformation ci = this.getColumnInformation(column);
		// Fires only on a real change. A null current label always counts as a change.
		if(ci._label == null || !ci._label.equals(label)){
			ci._label = label;
			this.firePropertyChange(Table.COLUMN_UPDATED, null, new CellUpdates(-1, column));
		}
	}
    
    public void setColumnName(String name, int column){
        ColumnInformation ci = this.getColumnInformation(column);
        if(ci._name == null || !ci._name.equals(name)){
            ci._name = name;
			this.firePropertyChange(Table.COLUMN_UPDATED, null, new CellUpdates(-1, column));
        }
    }
    
    public void setColumnClass(Class c, int column){
        ColumnInformation ci = this.getColumnInformation(column);
        if(ci._class == null || !ci._class.equals(c)){
			ci._class = c;
			this.firePropertyChange(Table.COLUMN_UPDATED, null, new CellUpdates(-1, column));
        }
    }
    
    public void setColumnEditable(boolean editable, int column){
        ColumnInformation ci = this.getColumnInformation(column);
        if(ci._editable != editable){
            ci._editable = editable;
			this.firePropertyChange(Table.COLUMN_UPDATED, null, new CellUpdates(-1, column));
        }
    }
    
	public String getRowLabel(int row){
		RowInformation ri = this.getRowInformation(row);
		// The default label is the 1-based index, so row 0 shows "1".
		return (ri._label == null) ? ""+(row + 1) : ri._label;
	}
	
    public String getRowName(int row){
        RowInformation ri = this.getRowInformation(row);
        return (ri._name == null) ? ""+(row + 1) : ri._name;
    }
    
    public boolean isRowEditable(int row){
        RowInformation ri = this.getRowInformation(row);
        return ri._editable;
    }
    
    public void setRowLabel(String label, int row){
        RowInformation ri = this.getRowInformation(row);
        if(ri._label == null || !ri._label.equals(label)){
            ri._label = label;
			this.firePropertyChange(Table.ROW_UPDATED, null, new CellUpdates(row, -1));
        }
    }
    
    public void setRowName(String name, int row){
        RowInformation ri = this.getRowInformation(row);
        if(ri._name == null || !ri._name.equals(name)){
            ri._name = name;
			this.firePropertyChange(Table.ROW_UPDATED, null, new CellUpdates(row, -1));
        }
    }
    
    public void setRowEditable(boolean editable, int row){
        RowInformation ri = this.getRowInformation(row);
        if(ri._editable != editable){
            ri._editable = editable;
			this.firePropertyChange(Table.ROW_UPDATED, null, new CellUpdates(row, -1));
        }
    }
    
	/**
	 * Not nestable: a second beginUpdate() is absorbed, and the first endUpdate() ends the delay.
	 */
	public void beginUpdate(){
		if(!_delayUpdates)
			_delayUpdates = true;
	}

	public void endUpdate(){
		if(_delayUpdates){
			_delayUpdates = false;
            // One catch-all event with row and column -1. Events suppressed during the delay,
            // including ROW_ADDED and COLUMN_ADDED, are not replayed.
            this.firePropertyChange(Table.CELL_UPDATED, null, new CellUpdates(-1,-1));
		}
	}

    /**
     * Grows the table to reach column. A negative index throws from elementAt.
     */
    protected ColumnInformation getColumnInformation(int column){
        this.ensureColumn(column);
        return (ColumnInformation)_columnInfo.elementAt(column);
    }
    
    protected RowInformation getRowInformation(int row){
        this.ensureRow(row);
        return (RowInformation)_rowInfo.elementAt(row);
    }
    
    /**
     * Pads short rows lazily to the current column count and never shrinks them. Out-of-range or
     * negative indexes return null.
     */
    protected Vector retrieveRow(int row){
		try{
	        Vector v = (Vector)_rows.elementAt(row);
	        if(v.size() < this.getColumnCount())
	            v.setSize(this.getColumnCount());
	        return v;        
		}catch(ArrayIndexOutOfBoundsException aioobe){	return null; }
    }
	
	protected Vector createRow(){
		// Filled with nulls, one per existing column.
		Vector v = new Vector(getColumnCount());
        v.setSize(this.getColumnCount());
		return v;
	}
    
    /**
     * Appends rows up to and including row. The single ROW_ADDED event carries only the target
     * index. A negative or existing index does nothing.
     */
    protected void ensureRow(int row){
        if(row > (this.getRowCount() - 1)){
            for(int i=_rows.size(); i<(row + 1); i++){
				Vector v = this.createRow();
                _rows.addElement(v);
                _rowInfo.addElement(getDefaultRowInformation(i));
            }
            this.firePropertyChange(Table.ROW_ADDED, null, new CellUpdates(row,-1));
        }
    }
    
    protected void ensureColumn(int column){
        if(column > (this.getColumnCount() - 1)){
            for(int i=_columnInfo.size(); i<(column + 1); i++){
                _columnInfo.addElement(getDefaultColumnInformation(i));
            }
            // Pads every existing row right away, so all row vectors match the new width.
            for(int i=0; i<this.getRowCount(); i++)
                this.retrieveRow(i);
			this.firePropertyChange(Table.COLUMN_ADDED, null, new CellUpdates(-1, column));
        }
    }
    
    /**
     *  Default column information.
     *  Override to modify
     *
     * @param column  non-negative integer index of column
     */
    protected ColumnInformation getDefaultColumnInformation(int column){
        // Name and label stay null, so the getters fall back to letter codes.
        ColumnInformation ci = new ColumnInformation();
        ci._class = Object.class;
        ci._editable = false;
        return ci;
    }
    
    /**
     *  Default row information.
     *  Override to modify 
     *
     * @param row  non-negative integer index of row 
     */
    protected RowInformation getDefaultRowInformation(int row){
        RowInformation ri = new RowInformation();
        ri._editable = false;
        return ri;
    }
    
    protected PropertyChangeSupport getPropertyChangeSupport(){
        if(_support != null)
            return _support;
        // this is the event source seen by listeners.
        _support=new PropertyChangeSupport(this);
        return _support;
    }

    /**
     *  Add PropertyChangeListener
     *
     * @param l  non-null PropertyChangeListener 
     */
    public void addPropertyChangeListener (PropertyChangeListener l){
        this.getPropertyChangeSupport().addPropertyChangeListener (l);
    }
    
    /**
     *  Removal PropertyChangeListener
     *
     * @param l  non-null PropertyChangeListener 
     */
    public void removePropertyChangeListener (PropertyChangeListener l){
        getPropertyChangeSupport().removePropertyChangeListener (l);
    }
    
    /**
     *  Fires PropertyChangeEvent for propertyName 
     *
     * @param propertyName  non-null property name 
     * @param oldValue      current value of property
     * @param newValue      new value of property 
     */
    protected void firePropertyChange (String propertyName, Object oldValue, Object newValue){
        // Events raised while updates are delayed are discarded, not deferred.
        if(!_delayUpdates)
            this.getPropertyChangeSupport().firePropertyChange (propertyName, oldValue, newValue);
    }
    
    /**
     * Sorts in place and returns the same array. Null or length below 2 is returned untouched. The
     * gap halves each pass, e.g. length 5 uses gaps 2 then 1.
     */
    protected static final int[] shellsort(int[] index){
        if(index==null || index.length < 2) return index;
        else if(index.length==2){
            if(index[0] > index[1]){
                int temp = index[0];
                index[0] = index[1];
                index[1] = temp;
            }
        } else {
        
            int gap = index.length / 2;
            int i,j ;
            while(gap >0){
                for(i=gap; i<index.length; i++){
                    j = i-gap;
                    while(j>=0 && index[j] > index[j+gap]){
                        int temp = index[j];
                        index[j] = index[j+gap];
                        index[j+gap] = temp;
                        j = j-gap;
                    }
                }
                gap = gap / 2;
            }
        }
        return index;
    }
    
}
