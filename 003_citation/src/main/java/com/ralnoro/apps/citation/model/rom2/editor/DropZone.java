/*
 * Describes one rectangular region of the editor's layout grid: a 0-based top-left row and column,
 * row and column spans, the element number it holds, and whether it is empty. Zones sort by row,
 * then column, so a list of them can be kept in reading order.
 */
package com.ralnoro.apps.citation.model.rom2.editor;

public class DropZone implements Comparable
{
	public static final int ELEMENT_UNKNOWN = 0;
	
	private int     _row;
	private int     _column;
	private int     _rowSpan;
	private int     _columnSpan;
	
	private int		_element;
	private boolean _empty;
	
	/**
	 * A new zone is an empty 1x1 cell at row 0, column 0.
	 */
	public DropZone()
	{
		_row = 0;
		_column = 0;
		_rowSpan = 1;
		_columnSpan = 1;
		_element = ELEMENT_UNKNOWN;
		
		_empty = true;
	}
	
	public DropZone(int row, int column, int rowSpan, int columnSpan, int element, boolean empty)
	{
		_row    = row;
		_column = column;
		_rowSpan = rowSpan;
		_columnSpan = columnSpan;
		_element = element;
		
		_empty = empty;
	}
	
	/**
	 * Spans, element and the empty flag are ignored, so two zones at the same row and column
	 * compare as 0. For example, (1,5) sorts before (2,0).
	 */
	public int compareTo( Object other )
		throws ClassCastException
	{
		DropZone o = (DropZone)other;
		int     result = 0;
		
		if ( _row < o.getRow() )
			{ result = -1; }
		else if ( _row > o.getRow() )
			{ result = 1; }
		else if ( _column < o.getColumn() )
			{ result = -1; }
		else if ( _column > o.getColumn() )
			{ result = 1; }
		
		return result;
	}

	public int getElement()
	{
		return _element;
	}

	public void setElement(int element)
	{
		_element = element;
	}

	public int getColumn() {
		return _column;
	}

	public void setColumn(int column) {
		_column = column;
	}

	public int getColumnSpan() {
		return _columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		_columnSpan = columnSpan;
	}

	public boolean isEmpty() {
		return _empty;
	}

	/**
	 * Marking a zone empty also resets its element to 0, the ELEMENT_UNKNOWN value.
	 */
	public void setEmpty(boolean empty) {
		_empty = empty;
		if(_empty)
		{
			_element = 0;
		}
	}

	public int getRow() {
		return _row;
	}

	public void setRow(int row) {
		_row = row;
	}

	public int getRowSpan() {
		return _rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		_rowSpan = rowSpan;
	}

}
