package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.table.TableException;

/**
 * CutSelectionCommand copies the currently selected data in the grid
 * bucket viewer to the clipboard and then clears the contents. The values are
 * copied as text with separators between columns and rows
 * 
 */
public class CutSelectionCommand extends CopySelectionCommand {
	public static final String RB_KEY = "CutSelectionCommand.";

	/**
	 * Creates a new instance.
	 */
	public CutSelectionCommand() {
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	/**
	 * Returns whether any cell in the specified range is writable.
	 * @param rowMin the leading row.
	 * @param rowMax the ending row.
	 * @param colMin the leading column.
	 * @param colMax the ending column.
	 * @return true if the cells are modifiable and at least one cell is
	 *         writable, false otherwise.
	 **/
	protected boolean checkCellRange(int rowMin, int colMin, int rowMax, int colMax) {
		GridBucketTableAdapter gridModel = getGridModel();
		if (gridModel != null) {
			// A grid that does not allow modification blocks cut even if some of its cells are
			// writable.
			if (!gridModel.isCellsModifiable())
				return false;
			
			for (int rowIdx = rowMin; rowIdx <= rowMax; rowIdx++) {
				for (int colIdx = colMin; colIdx <= colMax; colIdx++) {
					GridBucketCell cell = gridModel
							.getGridBucketCell(rowIdx, colIdx);

					// One writable cell in the range is enough to enable cut.
					if (cell.isWritable())
						return true;
				}
			}
		}

		// Without a grid model, cut is disabled.
		return false;
	}

	/**
	 * This method creates a clone of this command with the same label and
	 * viewer. This can be used to create multiple commands for object
	 * implementing the Commands.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		CutSelectionCommand clone = new CutSelectionCommand();
		clone.setText(this.getText());
		clone.setViewer(this.getViewer());

		return clone;
	}

	/**
	 * Cuts the specified cell range to a clipboard. The stored contents are
	 * copied and then cleared.
	 * 
	 * @param anchorRow
	 *            the leading row
	 * @param anchorColumn
	 *            the leading column
	 * @param endRow
	 *            the ending row
	 * @param endColumn
	 *            the ending column
	 */
	protected void processCellRange(int anchorRow, int anchorColumn,
			int endRow, int endColumn) {
		GridBucketTableAdapter gridModel = getGridModel();
		if (gridModel == null)
			return;

		// The range is copied before it is cleared, so the clipboard gets the original values.
		super.processCellRange(anchorRow, anchorColumn, endRow, endColumn);

		// Bounds are inclusive, so rows 2 to 4 give a count of 3.
		int rowCount = endRow - anchorRow + 1;
		int colCount = endColumn - anchorColumn + 1;
		// Every element is null, so setCells writes null across the whole range.
		Object[][] values = new Object[rowCount][colCount];
		
		try {
			gridModel.setCells(anchorRow, anchorColumn, rowCount, colCount,
					values);
		} catch (TableException e) {
			String msg = RB.getStringResource(RB_KEY, "setCells.ex.txt");
			// If clearing fails, the clipboard already holds the copy. Only the error is reported.
			ErrorHandler.getHandler().handleError("ERROR", this, e, msg);
		}
	}
}
