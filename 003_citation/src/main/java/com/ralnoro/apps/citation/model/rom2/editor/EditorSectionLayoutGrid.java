/*
 * Holds a section's editor layout state: an ordered list of drop zones, a separate list of special
 * drop zones, the cell grid, and a map from visual element index to drop zone index. The drop zone
 * list, the special list and the element map are created lazily by their getters. The element map
 * is sized from the section's visual element count, or zero when there is no section.
 */
package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.CitationSection;

import java.util.ArrayList;
import java.util.ListIterator;

public class EditorSectionLayoutGrid
{
	private CitationSection _section			= null;
	private ArrayList       _dropZones			= null;
	private ArrayList		_specialDropZones   = null;
	//Grid kept as a 2D array of cell states: 0 = Row, 1 = Column.
	//Each cell is CELL_EMPTY, CELL_OVERLAPPED or the 1-based element number.
	private int[][]			_cellGrid			= null;
	/**
	 * Index is the 0-based visual element; the value is its drop zone index, or -1 when the
	 * element has no zone.
	 */
	private int[]			_elementsToDropZones	= null;
	
	public EditorSectionLayoutGrid( CitationSection section )
	{
		_section = section;
	}
	
	public int[][] getCellGrid()
	{
		return _cellGrid;
	}
	
	public void setCellGrid(int[][] cellGrid)
	{
		this._cellGrid = cellGrid;
	}

	public ArrayList getDropZones()
	{
		if( _dropZones == null )
			{ _dropZones = new ArrayList(); }
		
		return _dropZones;
	}
	
	public DropZone getDropZone( int idx )
	{
		return (DropZone)_dropZones.get(idx);
	}
	
	/**
	 * Negative indexes are ignored. An index equal to the size appends, and a larger index first
	 * pads the list with nulls. For example, idx 4 on a list of 2 adds nulls at 2, 3 and 4, then
	 * sets 4.
	 */
	public void setDropZone( int idx, DropZone value )
	{
		if( idx >= 0 )
		{
			if( idx == _dropZones.size() )
				{ _dropZones.add(value); }
			else
			{
				while( idx >= _dropZones.size() )
					{ _dropZones.add( null ); }
			
				_dropZones.set( idx, value );
			}
		}
	}
	
	/**
	 * Keeps the list sorted by compareTo by inserting before the first zone that compares greater,
	 * so a zone goes after any zone at the same cell. It returns the new index. For example, with
	 * zones at (0,0) and (0,2), inserting (0,1) stops at (0,2) and returns 1. Negative row or
	 * column throws.
	 */
	public int insertDropZone( DropZone value )
	throws IllegalArgumentException
	{
		if(value.getRow() >= 0 && value.getColumn() >= 0)
		{
			boolean 		inserted = false;
			ListIterator	iter = getDropZones().listIterator();
			
			while(!inserted && iter.hasNext()) {
				if(( (DropZone)(iter.next()) ).compareTo(value) > 0) {
					int retVal = iter.previousIndex(); //=currentIdx
					iter.previous();
					iter.add(value); //currently ptr at idx+1 so adds at idx
					return retVal; //return its index
				}
			}
			//default is at end of list...
			int retVal = -1; 
			if(!inserted) {
				retVal = _dropZones.size(); //its index is = size
				_dropZones.add(value);
			}
			return retVal;
		}
		else
		{	throw new IllegalArgumentException( "Bad Drop Zone" ); }
	}
	
	/**
	 * On first use, every slot is set to -1, meaning no drop zone yet.
	 */
	public int[] getElementsToDropZones()
	{
		if( _elementsToDropZones == null )
		{
			_elementsToDropZones = new int[getNumberOfVisualElements()];
			for(int i=_elementsToDropZones.length; i>0;i--) {
				_elementsToDropZones[i-1] = -1; //this drop zone isn't filled...
			}
		}
		
		return _elementsToDropZones;
	}
	
	private int getNumberOfVisualElements()
	{
		int numberOfVisualElements = 0;
		if( _section != null ) 
		{
			numberOfVisualElements = _section.getVisualElementCount(); 
		}
		return numberOfVisualElements;
	}
	
	public void setElementsToDropZones( int[] elementsToDropZones )
	{
		_elementsToDropZones = elementsToDropZones;
	}
	
	/**
	 * Element indexes at or above the section's visual element count are ignored. If an array set
	 * earlier is shorter, it is grown and existing entries are copied, but the new slots stay 0,
	 * not -1.
	 */
	public void setElementToDropZone( int elementIdx, int dropZoneIdx )
	{
		//Guarantee that _elementsToDropZones is initialized with the appropriate number of fields
		if(_elementsToDropZones == null) {
			getElementsToDropZones();
		}
		
		//We don't support invalid elements... (WARN?)
		if(elementIdx >= getNumberOfVisualElements())
			return;
			
		if(elementIdx >= _elementsToDropZones.length) {
			int[] newArray = new int[elementIdx + 1];
			for(int i=_elementsToDropZones.length; i>0;i--) {
				newArray[i - 1] = _elementsToDropZones[i-1];
			}
			_elementsToDropZones = newArray;
		}
		_elementsToDropZones[elementIdx] = dropZoneIdx;
	}
	
	public ArrayList getSpecialDropZones()
	{
		if( _specialDropZones == null )
			{ _specialDropZones = new ArrayList(); }

		return _specialDropZones;
	}
	
	public void setSpecialDropZones( ArrayList specialDropZones )
	{
		_specialDropZones = specialDropZones;
	}
	
	/**
	 * Only the cell grid and the special zones are dropped. The drop zone list and the element map
	 * are kept.
	 */
	public void clearLayoutEdits()
	{
		setCellGrid( null );
		setSpecialDropZones( null );
	}
}
