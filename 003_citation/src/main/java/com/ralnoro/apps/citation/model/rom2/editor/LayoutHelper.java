package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Converts between the section's 1-based gridded constraints and the editor's 0-based cell grid
 * and drop zones. A cell holds CELL_EMPTY, CELL_OVERLAPPED, or 1 + element index, which is at
 * least CELL_FILLED.
 */
public class LayoutHelper
{
	public static final int CELL_EMPTY = -1;
	public static final int CELL_OVERLAPPED = 0;
	public static final int CELL_FILLED = 1;

	
	//Sets the rows & cols in a newly created section!!
	public static void setNewSectionLayoutDefaults(CitationSection section) {
		//make sure there are at least SOME rows and columns (by default)
		SectionLayoutManager layoutMgr = section.getLayoutManager();
		// Sections without a layout manager are left untouched.
		if(layoutMgr != null) {
			int defaultRows = 2;
			int defaultCols = 2;
			
			layoutMgr.initialize(defaultRows,defaultCols);
		}
	}
	
	//Part of initializeLayoutGrid (utility function)
	public static int getMaximumColumns(CitationSection section) {
		int tmpMaxColumns = 0;
		
		if( section != null )
		{
			int numElements = section.getVisualElementCount();
			int columnR		= 0;
		
			//Column span takes into account that the element may span multiple columns!
			for(int i=0; i<numElements; i++) {
				GriddedConstraint vizConstraint = section.getVisualElement(i).getGriddedConstraint();
				// Last 1-based column the element covers: column 2 with span 3 ends at column 4.
				columnR = vizConstraint.getColumn() + (vizConstraint.getColumnSpan() - 1);
				if( columnR > tmpMaxColumns ) 
				{ tmpMaxColumns = columnR; }
			}

			//Checking for problems synching UI layout grids with model layout grids
			SectionLayoutManager layoutMgr	= section.getLayoutManager();
			if( layoutMgr != null )
			{
				int numCols		= layoutMgr.getNumberOfColumns();
				int numRows		= layoutMgr.getNumberOfRows();
				numCols			= numRows < 0 ? numRows : numCols;
				tmpMaxColumns	= numCols > tmpMaxColumns ? numCols : tmpMaxColumns;
			}
			
			//Check the Special Drop Zones for anything that might be out of sync...
			EditorSectionLayoutGrid	editorLayoutGrid = section.getEditorLayoutGrid();
			ArrayList specialDropZones = editorLayoutGrid.getSpecialDropZones();
			DropZone  dz			   = null;
			for(Iterator i = specialDropZones.iterator(); i.hasNext();) {
				dz = (DropZone)i.next();
				// Special drop zones are 0-based, so column + span is the width needed: column 2
				// with span 3 needs 5 columns.
				columnR = dz.getColumn() + dz.getColumnSpan();
				if( columnR > tmpMaxColumns ) 
					{ tmpMaxColumns = columnR; }
			}
			
			// When nothing gives a width, the grid falls back to 2 columns, the same as
			// new-section defaults.
			if(0 == tmpMaxColumns) 
				{ tmpMaxColumns = 2 > tmpMaxColumns ? 2 : tmpMaxColumns; }
		}
		
		return tmpMaxColumns;
	}

	//Part of initializeLayoutGrid (utility function)
	public static int getMaximumRows(CitationSection section) {
		int tmpMaxRows = 0;
		
		if( null != section )
		{
			SectionLayoutManager layoutMgr	= section.getLayoutManager();
			int numElements					= section.getVisualElementCount();
			int rowR						= 0;
		
			//Row span takes into account that the element may span MULTIPLE ROWS!
			for(int i=0; i<numElements; i++) {
				GriddedConstraint vizConstraint = section.getVisualElement(i).getGriddedConstraint();
				rowR = vizConstraint.getRow() + (vizConstraint.getRowSpan() - 1);
				if( rowR > tmpMaxRows ) 
					{ tmpMaxRows = rowR; }
			}
		
			//Checking for problems synching UI layout grids with model layout grids
			if( null!= layoutMgr )
			{
				int numRows	= layoutMgr.getNumberOfRows();
				tmpMaxRows	= numRows > tmpMaxRows ? numRows : tmpMaxRows;
			}
		
			//Check the Special Drop Zones for anything that might be out of sync...
			EditorSectionLayoutGrid	editorLayoutGrid = section.getEditorLayoutGrid();
			ArrayList specialDropZones = editorLayoutGrid.getSpecialDropZones();
			DropZone  dz			   = null;
			for(Iterator i = specialDropZones.iterator(); i.hasNext();) {
				dz = (DropZone)i.next();
				// Same as for columns: a 0-based row 1 with span 2 needs 3 rows.
				rowR = dz.getRow() + dz.getRowSpan();
				if( rowR > tmpMaxRows ) 
					{ tmpMaxRows = rowR; }
			}
	
			// When nothing gives a height, the grid falls back to 2 rows.
			if(0 == tmpMaxRows) 
				{ tmpMaxRows = 2 > tmpMaxRows ? 2 : tmpMaxRows; }
		}
		
		return tmpMaxRows;
	}
	
	//Rebuilds the cell grid and drop zones from the section layout
	public static int initializeLayoutGrid(CitationSection section)
		{
		EditorSectionLayoutGrid editorLayoutGrid = section.getEditorLayoutGrid();
		int curCell = 0;
		int emptyZoneIdx = 0;
		int maxCol = getMaximumColumns(section);
		int maxRow = LayoutHelper.getMaximumRows(section);
		int emptyCells = 0;
		int nVisualElements = section.getVisualElementCount();
	
		DropZone[] filledDropZones = new DropZone[nVisualElements];
	
		//Reuse the existing cellGrid unless it is too small
		int[][] cellGrid = editorLayoutGrid.getCellGrid();
		// A reused grid may be larger than maxRow x maxCol. Only that top-left block is reset and
		// read below.
		if( null == cellGrid || cellGrid.length < maxRow 
			|| cellGrid[0].length < maxCol )
		{
			cellGrid = new int[maxRow][maxCol];
		}
	
		//Rebuild from the SectionLayoutManager
		//First Rebuild the full cellGrid
		for(int r=0;r<maxRow;r++) {
			for(int c=0;c<maxCol;c++) {
				cellGrid[r][c] = CELL_EMPTY; //initialize empty
			}
		}
		emptyCells	= maxCol * maxRow;
	
		//Add Element Cells first...
		//NOTE: I know this looks like a repeat of what getMaxCols & getMaxRows already 
		//looked at, but this traverses the ACTUAL locations of the cells within the grid
		//and may invalidate the INDEX for rows and columns for the drop zones
		//IOW, the drop zones are still intact even if they won't be displayed in the grid!
		for(int idx=0; idx < nVisualElements; idx++) {
			GriddedConstraint vizConstraint = section.getVisualElement(idx).getGriddedConstraint();
			int startCol = vizConstraint.getColumn();
			int startRow = vizConstraint.getRow();
			int colSpan = vizConstraint.getColumnSpan();
			int rowSpan = vizConstraint.getRowSpan();
	
			//keep track of how many open cells are left (for drop zones later)
			emptyCells -= (colSpan * rowSpan);
	
			// Constraints are 1-based, so row 1, column 1 lands at [0][0].
			startCol--; //0 based
			startRow--; //0 based
		
			// The anchor holds 1 + idx so that 0 stays free for CELL_OVERLAPPED.
			curCell = 1 + idx;
			cellGrid[startRow][startCol] = curCell;

			//Store a boundary for the overall dropzone for the visual element
			//Allows drop zones to be linked to visual element easily
			filledDropZones[idx] = new DropZone( startRow, startCol, rowSpan, colSpan, 1+idx, false );
			
			//And the cell for the columnSpans y rowSpans
			for(int colCntr=0; colCntr < colSpan; colCntr++) {
				for(int rowCntr=0; rowCntr < rowSpan; rowCntr++) {
					// Every spanned cell except the anchor becomes overlapped and so gets no drop
					// zone of its own.
					if(0 != colCntr || 0 != rowCntr) {
						cellGrid[startRow+rowCntr][startCol+colCntr] = CELL_OVERLAPPED;
					}
				}
			}
		}
		
		//Merge with the SpecialDropZones, if applicable...
		List specialDropZones = editorLayoutGrid.getSpecialDropZones();
		ListIterator iter = specialDropZones.listIterator();
	
		while(iter.hasNext()) 
			{
			// Special zones are applied only where their anchor cell is still empty, so cells
			// taken by elements win.
			DropZone sDZ = (DropZone)iter.next();
			//If the row,column specified doesn't already exist then use it...
			if( cellGrid[sDZ.getRow()][sDZ.getColumn()] == CELL_EMPTY ) 
				{
				//the cell will now be filled...
				emptyCells += 1;
				//Subtract the column & row spans...
				emptyCells -= (sDZ.getColumnSpan() * sDZ.getRowSpan());
				
				//Mark padding areas in cellGrid as well (may split a drop zone in half potentatially)
				for(int colCntr=0; colCntr < sDZ.getColumnSpan(); colCntr++) 
					{
					for(int rowCntr=0; rowCntr < sDZ.getRowSpan(); rowCntr++) 
						{
						// The special zone's anchor stays CELL_EMPTY, so the pass below gives it a
						// drop zone carrying the special spans.
						if(0 != colCntr || 0 != rowCntr) 
							{
							cellGrid[sDZ.getRow()+rowCntr][sDZ.getColumn()+colCntr] = CELL_OVERLAPPED;
							}
						}
					}
				}
			}
		
		editorLayoutGrid.setCellGrid(cellGrid); //reset the cell grid with the new changes...
	
		//Now rebuild the drop zones...from the cellGrid (should include the Special DropZones now)
		editorLayoutGrid.getDropZones().clear(); //clear the old list
		
		//Now populate the cells
		int elementNbrThisRecord = 0;
		// Clearing the map makes getElementsToDropZones rebuild it at the current element count,
		// filled with -1.
		editorLayoutGrid.setElementsToDropZones(null);
	
		for(int r=0;r<maxRow;r++) 
			{
			for(int c=0;c<maxCol;c++) 
				{
				//Create a drop zone for empty or filled cells; overlapped cells get none
				DropZone newDropZone = null;
				// Empty cells take their spans from a special zone anchored here, if there is one,
				// and otherwise become 1x1.
				if(cellGrid[r][c] == CELL_EMPTY) 
					{
					//Because we try to merge the matrix with the specialDropZones first
					// (above) we can just create an empty DropZone at any CellGrid() falling
					// back onto an index that was originally skipped because it wasn't marked
					// that way...because it WAS an empty DropZone at that point.
					//default drop zone
					ListIterator listIter = specialDropZones.listIterator();
					DropZone specialDropZone = null;
					
					while(listIter.hasNext()) 
						{
						DropZone sdz = (DropZone)listIter.next();
						if(sdz.getRow() == r && sdz.getColumn() == c) 
							{
							specialDropZone = sdz;
							break;
							}
						}
	
					if(specialDropZone == null) 
						{
						newDropZone = new DropZone(r,c, 1,1, DropZone.ELEMENT_UNKNOWN, true);
						}
					else 
						{
						newDropZone = new DropZone(r,c, 
														 specialDropZone.getRowSpan(),specialDropZone.getColumnSpan(), 
														 DropZone.ELEMENT_UNKNOWN, true);
						//NOTE: if this is part of the extra padding inside of another visualElement's
						// spanning region then it will get in the way and will CAUSE ISSUES...
						//Need to find a better solution which properly lays out the whole grid
						// to avoid problems with specialDropZones being in the middle of columnSpans/rowSpans
						}
					
					//Set this dropzone
					editorLayoutGrid.setDropZone(emptyZoneIdx++, newDropZone);
					}
				else if( cellGrid[r][c] >= CELL_FILLED ) 
					{
					//There was a filled cell here
					int elementNbr = cellGrid[r][c] - 1;
					// Reuses the element's boundary zone, so its spans come from the constraint.
					newDropZone = filledDropZones[elementNbr];
					editorLayoutGrid.setDropZone(emptyZoneIdx++, newDropZone);

					//Track which dropzone points to which element
					int[] elementsToDropZones = editorLayoutGrid.getElementsToDropZones();
					// emptyZoneIdx was already incremented, so the zone just set sits at
					// emptyZoneIdx - 1.
					elementsToDropZones[elementNbr] = emptyZoneIdx - 1;
					editorLayoutGrid.setElementsToDropZones(elementsToDropZones);

					elementNbrThisRecord++;
					}
				}
			}
	
		return emptyZoneIdx;
		}
		
	/**
	 * Writes each filled drop zone back into the layout manager. Empty zones are skipped, and an
	 * element with no filled zone keeps 0 in all four arrays.
	 */
	public static void updateSectionLayoutFromDropZones( ReportBuilderFormBean formBean )
		{
		CitationSection section = formBean.getCurrentSection();
		if(section == null) 
			{ return; }

		EditorSectionLayoutGrid editorLayoutGrid	= section.getEditorLayoutGrid();
		SectionLayoutManager	secLayoutMgr		= section.getLayoutManager();
		DropZone				dropZone			= null;

		int			numDropZones	= editorLayoutGrid.getDropZones().size();
		int			numElements		= section.getVisualElementCount();
		//Set which row this visualViz is on.
		int[]		positionRows	= new int[numElements];
		int[]		positionCols	= new int[numElements];
		int[]		rowSpans		= new int[numElements];
		int[]		colSpans		= new int[numElements];
	
		int			row		= 0;
		int			col		= 0;
		int			elementIdx = 0; //Its Element #
	
		for(int dropZoneIdx=0;dropZoneIdx < numDropZones; dropZoneIdx++) 
			{
			dropZone = editorLayoutGrid.getDropZone(dropZoneIdx);
			if(!dropZone.isEmpty()) 
				{
				row = dropZone.getRow();
				col = dropZone.getColumn();
				// Element numbers in drop zones are 1 + element index.
				elementIdx =dropZone.getElement() - 1; //Elements are 1-based, arrays 0
		
				// Back to the 1-based positions the layout manager uses.
				positionRows[elementIdx] = row + 1;
				positionCols[elementIdx] = col + 1;
				rowSpans[elementIdx] = dropZone.getRowSpan();
				colSpans[elementIdx] = dropZone.getColumnSpan();
				}
			}
	
		//Save New Postion
		secLayoutMgr.changeLayout(positionRows, positionCols, rowSpans, colSpans, false);
	
		return;
		}
	
		/**
		 * Rows and columns trimmed from a section before display, added back afterwards.
		 */
		private static class RowColumnAdjustment
			{
			/**
			 * Both fields are counts of removed rows and columns, not positions.
			 */
			private int row;
			private int column;
		
			public RowColumnAdjustment(int rows,int cols)
				{
				setRow(rows);
				setColumn(cols);
				}
		
			public int getColumn()
				{
				return column;
				}
			public void setColumn(int column)
				{
				this.column = column;
				}
			public int getRow()
				{
				return row;
				}
			public void setRow(int row)
				{
				this.row = row;
				}
			}

	/**
	 * Trims trailing unused rows, then trailing unused columns, from each editable section. The
	 * counts are recorded on the section so adjustLayoutAfterDisplay can add them back. A section
	 * that already holds an adjustment is skipped, so a second call cannot overwrite counts that
	 * have not yet been restored.
	 */
	public static void adjustLayoutBeforeDisplay( SessionScopeManager manager, Log log,
													OpenReport report )
		{
		SectionLayoutManager	layout	= null;
		int						numberOfRows		= 0;
		int						numberOfColumns		= 0;
		int						lastUsedColumn		= 0;
		int						lastUsedRow			= 0;
	
	 	// Any exception is logged and stops the loop. Sections already trimmed keep their
	 	// adjustment, and later ones are left untouched.
	 	try
	 		{
			CitationReport reportComponent 	= report.getCitationReport();
			int numSections 				= reportComponent.getSectionCount();
	
			for(int sectionIdx=0; sectionIdx < numSections; sectionIdx++) 
				{
				CitationSection section = reportComponent.getSection(sectionIdx);
				log.log(Log.INFO,"Check pre-display layout adjust for section: "+sectionIdx);
				if(section.isEditable() 
				   			&& section.getAdjustments() == null) 
					{
					layout = section.getLayoutManager();
					if(null != layout) 
						{
						numberOfRows = layout.getNumberOfRows();
		
						//Remove trailing rows that aren't used
						lastUsedRow = numberOfRows;
						// Counts down from the last 1-based row and stops at the first row used
						// directly or by a span. Empty rows between used ones are kept.
						while( lastUsedRow > 0 && !layout.isRowUsedWithSpan(lastUsedRow) ) 
							{
							layout.trimLastRow();
							lastUsedRow--;
							}
		
						//Now do the columns...
						numberOfColumns = layout.getNumberOfColumns();
						lastUsedColumn = numberOfColumns;
						
						while( lastUsedColumn > 0 && !layout.isColumnUsedWithSpan(lastUsedColumn) ) 
							{
							layout.trimLastColumn();
							lastUsedColumn--;
							}
						
						// An adjustment is stored only when something was actually trimmed.
						if(lastUsedRow < numberOfRows || lastUsedColumn < numberOfColumns) 
							{
							log.log(Log.INFO,"Removing rows/columns ("+(numberOfRows-lastUsedRow)+"/"+(numberOfColumns-lastUsedColumn)+") for section: "+sectionIdx);
							section.setAdjustments(new RowColumnAdjustment( numberOfRows-lastUsedRow, numberOfColumns-lastUsedColumn ));
							}
						}
					}
				}
			}
	 	catch( Exception ex )
	 		{ log.log( Log.ERROR, "Unknown error when stripping off extra rows and columns in preparation for printing/saving. "+ ex.getMessage() +"\n" ); }

		return;
		}
	
	/**
	 * Restores the rows and columns trimmed before display, columns first and then rows, as empty
	 * ones.
	 */
	public static void adjustLayoutAfterDisplay( SessionScopeManager manager, Log log, OpenReport report )
		{
	 	try
	 		{
			CitationReport reportComponent 	= report.getCitationReport();
			int numSections					= reportComponent.getSectionCount();
	
			for(int sectionIdx = 0; sectionIdx < numSections; sectionIdx++) 
				{
				CitationSection section = reportComponent.getSection(sectionIdx);
				log.log(Log.INFO,"Check post-display layout adjust for section: "+sectionIdx);
	
				if(section.isEditable()) 
					{
					RowColumnAdjustment modifications = (RowColumnAdjustment)section.getAdjustments();
					if( null != modifications ) 
						{
						int rows	= modifications.getRow();
						int columns	= modifications.getColumn();

						if(rows > 0 || columns > 0) 
							{
							log.log(Log.INFO,"Adding back rows/columns ("+rows+"/"+columns+") for section: "+sectionIdx);
				
							SectionLayoutManager layout = section.getLayoutManager();
							if(null != layout) 
								{
								while(columns > 0) 
									{
									//Put back the columns we took off
									layout.addEmptyColumn( SectionLayoutManager.RIGHT );
									columns--;
									}
								while(rows > 0) 
									{
									//Put back the rows we took off
									layout.addEmptyRow( SectionLayoutManager.BENEATH );
									rows--;
									}
								}
							}

						// Cleared even when there is no layout manager, which discards the counts,
						// and this lets the next pre-display pass trim again.
						section.setAdjustments(null); //reset it
						}
					}
				}
			}
	 	catch( Exception ex )
	 		{ log.log( Log.ERROR, "Problem when adding back extra rows and columns after "+
						"print/save." ); }
	
		return;
		}
}
