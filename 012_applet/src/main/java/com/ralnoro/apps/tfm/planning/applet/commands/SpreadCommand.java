package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.dialogs.SpreadDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;

/**
 * This command uses the selection in the gridview, and spreads the current value
 * either evenly over the cells that make up the selection, or it uses a 544, 454
 * or 445 (week) spread.  This assumes that the selection is in a relationship to the
 * cell with the active value (e.g. the current row value is spread across that
 * row, the current column value is spread down that column. 
 */
public class SpreadCommand extends SelectionCommand {
	public final static String RB_KEY = "SpreadCommand.";
	public final static String ACTION_EVEN = "EVEN";
	public final static String ACTION_544 = "544";
	public final static String ACTION_454 = "454";
	public final static String ACTION_445 = "445";
	public final static String ACTION_ROW = "ROW";
	public final static String ACTION_COLUMN = "COLUMN";
	public final static String ACTION_RANGE = "RANGE";
	
	private GridBucketTableAdapter gbta;	// The grid bucket table adapter
	private GridBucketCell anchorCell;		// The cell we are spreading from
	private String method;					// The spread method
	private String cells;					// Spread into column, row, or range
	private String initialSelection;
	private int anchorRow;
	private int anchorColumn;
	private int endRow;
	private int endColumn;
	
	public SpreadCommand() {
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt" ));
	}
	
	/**
	 * Executable only if the model allows edits, the current cell or the range's upper-left cell
	 * is nonzero, and at least one cell in the range is writable.
	 */
	protected boolean checkCellRange (int anchorRow, int anchorColumn, 
									  int endRow, int endColumn) {
		GridBucketTableAdapter gbta = getGridModel();
		Point carloc;
		GridBucketCell gbc1, gbc2;
		int rIdx, cIdx, rowCount, columnCount;

		if (gbta != null) {
			if (!gbta.isCellsModifiable()) {
				return false;
			}
			carloc = getCurrentElementLocation ();
			// A row or column label leaves one coordinate at -1, so it falls back to 1 to still
			// name a cell.
			if (carloc.x == -1) carloc.x = 1;
			if (carloc.y == -1) carloc.y = 1;
			gbc1 = gbta.getGridBucketCell (carloc.y, carloc.x);
			gbc2 = gbta.getGridBucketCell (anchorRow, anchorColumn);
			if (!(gbc1.getValue() == 0.0 && gbc2.getValue() == 0.0)) {
				rowCount = endRow;
				columnCount = endColumn;
				for (rIdx = anchorRow; rIdx <= rowCount; rIdx++) {
					for (cIdx = anchorColumn; cIdx <= columnCount; cIdx++) {
						gbc1 = gbta.getGridBucketCell (rIdx, cIdx);
						if (gbc1.isWritable()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public Object clone () {
		SpreadCommand command = new SpreadCommand ();
		command.setViewer(getViewer());
		return command;
	}

	/**
	 * Scans the whole column from row 1, not just the selection. This matches the COLUMN branches
	 * of the spread helpers, which write every writable row.
	 */
	private int countWritableInColumn (int column) {
		GridBucketCell gbc;
		int count = 0;

		for (int ridx=1; ridx<=gbta.getRowCount(); ridx++) {
			gbc = gbta.getGridBucketCell(ridx, column);
			if (gbc.isWritable())
				count++;
		}
		
		return count;
	}
	
	private int countWritableInRange (int anchorRow, int anchorColumn,
			int endRow, int endColumn) {
		GridBucketCell gbc;
		int count = 0;

		for (int ridx=anchorRow; ridx<=endRow; ridx++) 
			for (int cidx=anchorColumn; cidx<=endColumn; cidx++) {
				gbc = gbta.getGridBucketCell(ridx, cidx);
				if (gbc.isWritable())
					count++;
			}
		
		return count;
	}

	private int countWritableInRow (int row) {
		GridBucketCell gbc;
		int count = 0;

		for (int cidx=1; cidx<=gbta.getColumnCount(); cidx++) {
			gbc = gbta.getGridBucketCell(row, cidx);
			if (gbc.isWritable())
				count++;
		}		
		return count;
	}
	
	/**
	 * Executes the action of the command. Called from processCellRange when
	 * the user confirms the dialog.
	 */
	private void doSpread() {
		Point anchorPoint;
		double value;
		int count = 0;
		// Works with the corners in either order.
		int ulRow = anchorRow < endRow ? anchorRow : endRow;
		int ulCol = anchorColumn < endColumn ? anchorColumn : endColumn;
		int lrRow = anchorRow < endRow ? endRow : anchorRow;
		int lrCol = anchorColumn < endColumn ? endColumn : anchorColumn;
		
		// The counting and spreading helpers read the gbta field, so it must be assigned before
		// they run.
		gbta = getGridModel();
		
		anchorPoint = getCurrentElementLocation ();
		if (anchorPoint.x == -1) anchorPoint.x = 1;
		if (anchorPoint.y == -1) anchorPoint.y = 1;

		// Each nonzero cell on the top row of the selection is spread over every writable cell of
		// its own column, not only the selected rows.
		if ((initialSelection.equals(ACTION_ROW) ||
				initialSelection.equals(ACTION_RANGE))
				&& cells.equals(ACTION_COLUMN)) {
			// spread each cell horizontally in the selection set to the columns
			for (int cidx = ulCol; cidx<=lrCol; cidx++) {
				anchorCell = gbta.getGridBucketCell(ulRow, cidx);
				value = anchorCell.getValue();
				if (value != 0.0) {
					// The count covers exactly the cells the helper will write, so the shares add
					// up to value.
					count = countWritableInColumn(cidx);
					if (count > 0)
						if (method.equals(ACTION_EVEN))
							doSpreadEven(ulRow, cidx, lrRow, cidx, value, count);
						else
							doSpreadWeeks(ulRow, cidx, lrRow, cidx, value, count, method);
				}
			}
			gbta.refresh();	// refresh the grid after processing is done
			gbta.setModified(true);
		} else if ((initialSelection.equals(ACTION_COLUMN) || initialSelection.equals(ACTION_RANGE))
				&& cells.equals(ACTION_ROW)) {
			// spread each cell vertically in the selection set to the rows
			for (int ridx=ulRow; ridx<=lrRow; ridx++) {
				anchorCell = gbta.getGridBucketCell(ridx, ulCol);
				value = anchorCell.getValue();
				if (value != 0.0) {
					count = countWritableInRow(ridx);
					if (count > 0)
						if (method.equals(ACTION_EVEN))
							doSpreadEven(ridx, ulCol, ridx, lrCol, value, count);
						else
							doSpreadWeeks(ridx, ulCol, ridx, lrCol, value, count, method);
				}				
			}
			gbta.refresh();	// refresh the grid after processing is done
			gbta.setModified(true);
		
		} else {			
			// Otherwise a single value, taken from the current element, is spread.
			anchorCell = gbta.getGridBucketCell (anchorPoint.y, anchorPoint.x);
			value = anchorCell.getValue();
			if (value != 0.0) {
				// count the number of cells in the selected range that are
				// writable
				count = 0;
				if (cells.equals(ACTION_ROW)) {
					count = countWritableInRow(ulRow);
				} else if (cells.equals(ACTION_COLUMN)) {
					count = countWritableInColumn(ulCol);
				} else {
					count = countWritableInRange(ulRow, ulCol, lrRow, lrCol);
				}			
				if (count > 0) {
					if (method.equals(ACTION_EVEN))
						doSpreadEven(ulRow, ulCol, lrRow, lrCol, value, count);
					else doSpreadWeeks(ulRow, ulCol, lrRow, lrCol, value, count, method);
				
					// The grid is refreshed and marked modified only when something was written in
					// this branch.
					gbta.refresh();	// refresh the grid after processing is done
					gbta.setModified(true);
				}
			}
		}
	}
	
	/**
	 * This is the callback from SelectionCommand when the user has made a range selection.
	 * 
	 * This will be called for each selection range in the grid.
	 *
	 */
	protected void processCellRange (int anchorRow, int anchorColumn, 
									 int endRow, int endColumn) {
		SpreadDialog sdlg;
		String o;

		// save these for the spread
		this.anchorRow = anchorRow;
		this.anchorColumn = anchorColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
		
		// pop up the spread dialog
		sdlg = (SpreadDialog) getDialog();
		// A single column over several rows becomes COLUMN, and a single row over several columns
		// becomes ROW. A single cell or a block stays RANGE.
		initialSelection = ACTION_RANGE;
		if (anchorColumn == endColumn && anchorRow != endRow) 
			initialSelection = ACTION_COLUMN;
		else if (anchorRow == endRow && anchorColumn != endColumn) 
			initialSelection = ACTION_ROW;
		sdlg.setCells(initialSelection);
		sdlg.setVisible(true);

		// check ok button status
		o = sdlg.getSelectedOption();
		if ("OK_OPTION".equals(o)) {
			// user has confirmed the dialog
			method = sdlg.getMethod();
			// The user may pick a different target in the dialog, and doSpread branches on both
			// this and initialSelection.
			cells = sdlg.getCells();
			doSpread();
		} 
	}

	/**
	 * Evenly spread to writable buckets, across the selection range.
	 * 
	 * @param count	Number of cells that are to be spread
	 * @param value	Amount to distribute evenly over the cells
	 */
	private void doSpreadEven(int ulRow, int ulCol, int lrRow, int lrCol, double value, int count) {
		GridBucketCell gbc;

		// Example: 1200 over 4 writable cells gives 300 each. ROW and COLUMN ignore the selection
		// bounds and write the whole row or column.
		value = value / (double) count;
		
		if (cells.equals(ACTION_ROW)) {
			// spread across each column within the selected row
			for (int cidx = 1; cidx <= gbta.getColumnCount(); cidx++) {
				gbc = gbta.getGridBucketCell(ulRow, cidx);
				if (gbc.isWritable()) {
					gbc.setValue(value);
					gbc.storeValue();
				}
			}
		} else if (cells.equals(ACTION_COLUMN)) {
			// spread across each row within the selected column
			for (int ridx = 1; ridx <= gbta.getRowCount(); ridx++) {
				gbc = gbta.getGridBucketCell(ridx, ulCol);
				if (gbc.isWritable()) {
					gbc.setValue(value);
					gbc.storeValue();
				}
			}
		} else // the selection is a block, so spread to each cell of the block
			for (int ridx = ulRow; ridx <= lrRow; ridx++) {
				for (int cidx = ulCol; cidx<=lrCol; cidx++) {
					gbc = gbta.getGridBucketCell(ridx, cidx);
					if (gbc.isWritable()) {
						gbc.setValue(value);
						gbc.storeValue();
					}
				}
			}
	}
	
	/**
	 * Populate weeks with a spread cycle repetition. For example a 445 sequence
	 * will begin the pattern on the first writable cell in the selection range, and
	 * repeat it over the following writable cells.
	 * 
	 * @param count	Number of buckets that are to be spread
	 * @param value	Amount to distribute over the buckets
	 */
	private void doSpreadWeeks(int ulRow, int ulCol, int lrRow, int lrCol, double value, int count, String method) {
		// Example: 445 with count 7 gives full = 2 and part = 1. den is 13*2 + 4 = 30, so 300
		// becomes shares of 40, 40 and 50. The cells get 40,40,50,40,40,50,40, which sums to 300.
		int full, part;
		double[] v = new double[3];
		GridBucketCell gbc;
		int idx = 0;
		double den;
		
		// split the cells into full cycles of 3 and one or two
		// extra cells
		full = count / 3;
		part = count % 3;
		
		// based on the method determine the weeks of each cell in the cycle
		if (method.equals(ACTION_544)) {
			v[2] = 4.0; v[1] = 4.0; v[0] = 5.0;
		} else if (method.equals(ACTION_454)) {
			v[2] = 4.0; v[0] = 4.0; v[1] = 5.0;
		} else {
			v[1] = 4.0; v[0] = 4.0; v[2] = 5.0;
		}
		
		// calculate the denominator (i.e. the total number of weeks to spread
		// against) and then adjust the proportions based on it
		den = (v[0] * full) + (v[1] * full) + (v[2] * full);
		// Leftover cells take cycle positions 0, then 1, so only those weights join the
		// denominator.
		if (part > 1) den += v[1];
		if (part > 0) den += v[0];
		
		v[0] = (v[0]  * value) / den;
		v[1] = (v[1]  * value) / den;
		v[2] = (v[2]  * value) / den;
				
		idx = 0;
		
		if (cells.equals(ACTION_ROW)) {
			// spread across each column within the selected row
			for (int cidx = 1; cidx <= gbta.getColumnCount(); cidx++) {
				gbc = gbta.getGridBucketCell(ulRow, cidx);
				if (gbc.isWritable()) {
					gbc.setValue(v[idx]);
					gbc.storeValue();
					// The cycle advances only on writable cells, and in a block it carries over
					// from one row to the next.
					idx = idx==2 ? 0 : idx+1;
				}
			}
		} else if (cells.equals(ACTION_COLUMN)) {
			// spread across each row within the selected column
			for (int ridx = 1; ridx <= gbta.getRowCount(); ridx++) {
				gbc = gbta.getGridBucketCell(ridx, ulCol);				
				if (gbc.isWritable()) {
					gbc.setValue(v[idx]);
					gbc.storeValue();
					idx = idx==2 ? 0 : idx+1;
				}
			}
		} else // the selection is a block, so spread to each cell of the block based on method
			for (int ridx = ulRow; ridx <=lrRow; ridx++) {
				for (int cidx = ulCol; cidx<=lrCol; cidx++) {					
					gbc = gbta.getGridBucketCell(ridx, cidx);
					if (gbc.isWritable()) {
						gbc.setValue(v[idx]);
						gbc.storeValue();
						idx = idx==2 ? 0 : idx+1;
					}
				}
			}

	}
	
	protected Dialog newDialog(Frame parent) {
		return new SpreadDialog(parent);
	}
}
