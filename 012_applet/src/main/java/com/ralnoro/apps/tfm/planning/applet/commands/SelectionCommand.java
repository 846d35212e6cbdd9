/*
 * Turns the grid view's current selections into rectangular cell ranges and hands them to two
 * subclass hooks: checkCellRange decides whether the command can run, and processCellRange does
 * the work. Both execute and isExecutable get their ranges from getCellRangeList, which reads the
 * grid view's selections and normalises each so its anchor is the top-left corner. When extended
 * selection is off, several selections that exactly fill their bounding box are merged into one
 * range. Otherwise only a single selection is acted on. getCurrentElementLocation reports the
 * focused element as x = column, y = row, with -1 where unknown.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.swing.visuals.table.CellSelection;
import com.ralnoro.swing.visuals.table.CellVector;
import com.ralnoro.swing.visuals.table.Column;
import com.ralnoro.swing.visuals.table.ColumnSelection;
import com.ralnoro.swing.visuals.table.DataCell;
import com.ralnoro.swing.visuals.table.LabelCell;
import com.ralnoro.swing.visuals.table.Row;
import com.ralnoro.swing.visuals.table.Selection;
import com.ralnoro.swing.visuals.table.TableElement;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public abstract class SelectionCommand extends AbstractCommand {

	// Flag allows complex multiple selections to be made. The result being
	// one or more bounding cell ranges. 
	protected boolean extendedSelectionAllowed;
	
	/**
	 * Receives a range whose anchor is never below or right of its end. Called by checkSelection
	 * and isExecutable to decide whether the command is enabled.
	 */
	protected abstract boolean checkCellRange (int anchorRow, int anchorColumn, 
											   int endRow, int endColumn);

	protected boolean checkSelection (Selection sel) {
		
		// A missing selection counts as not checkable rather than failing.
		if (sel == null) {
			return false;
		}
		CellRange cr = findSelectionRange (sel);
		return checkCellRange (cr.anchorRow, cr.anchorColumn, 
							   cr.endRow, cr.endColumn);
	}
	
	/**
	 * Invokes the <code>processCellRange</code> method on each selected cell range
	 * when extended selection is allowed, otherwise only on a single cell range.
	 */
	public void execute(Object param) {
		List cellRanges;
		Iterator it;
		CellRange cr;
		
		cellRanges = getCellRangeList();
		if (extendedSelectionAllowed) {
			// Since we allow complex multiple selections, simply process
			// each cell range.
			it = cellRanges.iterator ();
			while (it.hasNext ()) {
				cr = (CellRange) it.next();
				processCellRange (cr.anchorRow, cr.anchorColumn, cr.endRow, cr.endColumn);
			}
		}
		else {
			// After merging, an empty list or one with several ranges that could not be merged
			// leads to no processing at all.
			if (cellRanges.size () == 1) {
				cr = (CellRange) cellRanges.get (0); 
				processCellRange (cr.anchorRow, cr.anchorColumn, cr.endRow, cr.endColumn);
			}
		}
	}

	/**
	 * Cell selections carry DataCell corners, so indices come from each cell's row and column.
	 * Vector selections carry CellVector corners and are widened to span the whole vector, from
	 * index 1 to the end vector's count().
	 */
	protected CellRange findSelectionRange (Selection sel) {
		Object anchor, end;
		CellRange cr;

		anchor = sel.getAnchor ();
		end = sel.getEnd ();
		cr = new CellRange();
		if (sel instanceof CellSelection) {
			DataCell anchorCell = (DataCell)anchor;
			DataCell endCell = (DataCell)end;
			Row row = anchorCell.getRow();
			cr.anchorRow = row.getIndex();
			Column column = anchorCell.getColumn();
			cr.anchorColumn = column.getIndex();
			row = endCell.getRow();
			cr.endRow = row.getIndex();
			column = endCell.getColumn();
			cr.endColumn = column.getIndex();
		} else {
			CellVector anchorCV = (CellVector)anchor;
			CellVector endCV = (CellVector)end;
			if (sel instanceof ColumnSelection) {
				// A column selection covers every row, from 1 to the end column's count().
				cr.anchorRow = 1;
				cr.anchorColumn = anchorCV.getIndex();
				cr.endRow = endCV.count();
				cr.endColumn = endCV.getIndex();
			}
			else {
				cr.anchorRow = anchorCV.getIndex();
				cr.anchorColumn = 1;
				cr.endRow = endCV.getIndex();
				cr.endColumn = endCV.count();
			}
		}
		// Swaps reversed corners so callers can loop from anchor to end; dragging from row 7 up to
		// row 3 yields anchorRow 3 and endRow 7.
		if (cr.endRow < cr.anchorRow) {
			int tmpRow = cr.anchorRow;
			cr.anchorRow = cr.endRow;
			cr.endRow = tmpRow;
		}
		if (cr.endColumn < cr.anchorColumn) {
			int tmpCol = cr.anchorColumn;
			cr.anchorColumn = cr.endColumn;
			cr.endColumn = tmpCol;
		}
		return cr;
	}

	/**
	 * Returns one range per selection, in enumeration order, while also growing allr to the
	 * bounding box of them all. The list is empty when there is no grid view.
	 */
	protected List getCellRangeList () {
		List crList;
		Enumeration selEnum;
		Selection sel;
		CellRange cr, allr;
		Iterator it;

		crList = new ArrayList();
		selEnum = getSelections();
		if (selEnum == null) {
			return crList;
		}
		allr = null;
		while (selEnum.hasMoreElements()) {
			sel = (Selection)selEnum.nextElement();
			cr = findSelectionRange (sel);
			crList.add (cr);
			if (allr == null) {
				// Copies the first range so that widening allr does not change the range already
				// stored in the list.
				allr = (CellRange)cr.clone();
			}
			else {
				if (cr.anchorRow < allr.anchorRow) {
					allr.anchorRow = cr.anchorRow;
				}
				if (cr.anchorColumn < allr.anchorColumn) {
					allr.anchorColumn = cr.anchorColumn;
				}
				if (cr.endRow > allr.endRow) {
					allr.endRow = cr.endRow;
				}
				if (cr.endColumn > allr.endColumn) {
					allr.endColumn = cr.endColumn;
				}
			}
		}
		// Ranges rows 1-2 cols 1-3 and rows 3-4 cols 1-3 mark every cell of the 4x3 bounding box,
		// so they become one range. If the second range were rows 4-5, row 3 would stay unmarked
		// and both ranges would remain.
		if ((crList.size() > 1) && (!extendedSelectionAllowed)) {
			int rowCount, colCount;
			int rowStart, rowEnd, colStart, colEnd, rIdx, cIdx;
			boolean selected[][];
			boolean flag;
	
			// When extended selection is not allowed, a complex multiselection
			// is interpreted as composing a block selection. If it turns out that
			// multiple selection forms a block, we will use the allr (contains all 
			// that multiple selections) as single selection. Otherwise, multiple
			// selection status will be left as is.
			
			// Mark the cells covered by each block.
			rowCount = allr.rowCount ();
			colCount = allr.columnCount ();
			selected = new boolean[rowCount][colCount];
			it = crList.iterator ();
			while (it.hasNext()) {
				cr = (CellRange)it.next();
				// Offsets are relative to allr's top-left corner. Every range lies inside allr, so
				// each offset fits in the array.
				rowStart = cr.anchorRow - allr.anchorRow;
				rowEnd = cr.endRow - allr.anchorRow;
				colStart = cr.anchorColumn - allr.anchorColumn;
				colEnd = cr.endColumn - allr.anchorColumn;
				for (rIdx = rowStart; rIdx <= rowEnd; rIdx++) {
					for (cIdx = colStart; cIdx <= colEnd; cIdx++) {
						selected [rIdx][cIdx] = true;
					}
				}
			}
			// Finally determine if there are any false cells.
			flag = true;
			// The flag in both loop conditions stops the scan at the first uncovered cell.
			for (rIdx = 0; (flag) && (rIdx < rowCount); rIdx++) {
				for (cIdx = 0; (flag) && (cIdx < colCount); cIdx++) {
					if (!selected [rIdx][cIdx]) {
						flag = false;
					}
				}
			}
			if (flag) {
				crList.clear ();
				crList.add (allr);
			}
		}
		return crList;
	}

	/**
	 * Data cells set both coordinates, row labels set only y, and column labels set only x.
	 * Selecting the label of row 4 yields (-1, 4). Any other element leaves (-1, -1).
	 */
	protected Point getCurrentElementLocation () {
		TableElement curElement;
		Row row;
		Column col;
		
		Point p = new Point(-1, -1);
		curElement = getGridView().getCurrentElement();
		if (curElement == null) {
			return p;
		}
		if (curElement instanceof DataCell) {
			row = ((DataCell)curElement).getRow();
			col = ((DataCell)curElement).getColumn();
			p.y = row.getIndex();
			p.x = col.getIndex();
		}
		else if (curElement instanceof LabelCell) {
			if (((LabelCell)curElement).isRowLabel()) {
				row = (Row)((LabelCell)curElement).getChild();
				if (row != null) {
					p.y = row.getIndex();
				}
			} else if (((LabelCell)curElement).isColumnLabel()) {
				col = (Column)((LabelCell)curElement).getChild();
				if (col != null) {
					p.x = col.getIndex();
				}
			}
		}
		return p;
	}

	/**
	 * Returns the selected ranges of the grid view, or null if there is no grid view.
	 */
	protected Enumeration getSelections() {
		GridView gv;

		gv = getGridView();
		if (gv != null) {
			return gv.getSelectedRanges();
		}
		return null;
	}

	/**
	 * Uses the same range list and mode rules as execute, so the command is offered only when
	 * execute would process ranges that pass checkCellRange.
	 */
	public boolean isExecutable() {
		List cellRanges;
		Iterator it;
		CellRange cr;
		
		cellRanges = getCellRangeList();
		if (extendedSelectionAllowed) {
			// Since we allow complex multiple selections, then each range must check out ...  
			it = cellRanges.iterator ();
			while (it.hasNext ()) {
				cr = (CellRange) it.next();
				if (!checkCellRange (cr.anchorRow, cr.anchorColumn, cr.endRow, cr.endColumn)) {
					return false;
				}
			}
			// Reached when every range passes, which includes an empty range list.
			return true;
		}
		else {
			if (cellRanges.size () == 1) {
				cr = (CellRange) cellRanges.get (0); 
				return checkCellRange (cr.anchorRow, cr.anchorColumn, cr.endRow, cr.endColumn);
			}
		}
		return false;
	}
	
	
	public boolean isExtendedSelectionAllowed () {
		return extendedSelectionAllowed;
	}
	
	protected abstract void processCellRange (int anchorRow, int anchorColumn, 
											  int endRow, int endColumn);

	/**
	 * Acts on one selection directly, skipping the merge step and the extended-selection rule; a
	 * null selection is ignored.
	 */
	protected void processSelection (Selection sel) {
		CellRange cr;

		if (sel == null) {
			return;
		}
		cr = findSelectionRange (sel);
		processCellRange (cr.anchorRow, cr.anchorColumn, cr.endRow, cr.endColumn);
	}

	
	public void setExtendedSelectionAllowed(boolean selectionAllowed) {
		extendedSelectionAllowed = selectionAllowed;
	}

	/**
	 * Corners start at -1 until findSelectionRange fills them in.
	 */
	class CellRange {
		public int anchorRow = -1;
		public int anchorColumn = -1;
		public int endRow = -1;
		public int endColumn = -1;
		
		/**
		 * Builds a new range with the four corners copied, so later edits to either range do not
		 * affect the other.
		 */
		public Object clone () {
			CellRange cr = new CellRange ();
			cr.anchorRow = anchorRow;
			cr.anchorColumn = anchorColumn;
			cr.endRow = endRow;
			cr.endColumn = endColumn;
			return cr;
		}
		/**
		 * Inclusive count in either orientation: columns 2 to 5 give 4, and so do columns 5 to 2.
		 */
		public int columnCount () {
			int cc = endColumn - anchorColumn + 1;
			if (anchorColumn > endColumn) {
				cc = anchorColumn - endColumn + 1;
			}
			return cc;
		}

		public int rowCount () {
			int cc = endRow - anchorRow + 1;
			if (anchorRow > endRow) {
				cc = anchorRow - endRow + 1;
			}
			return cc;
		}
	}
}
