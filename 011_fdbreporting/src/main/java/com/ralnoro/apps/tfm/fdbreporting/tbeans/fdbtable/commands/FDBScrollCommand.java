package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBTable;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.table.TableException;

import java.io.IOException;

/**
 * The scroll command will get executed when the user clicks
 * on one of the scrolling buttons of the FDB table.
 * 
 */

public class FDBScrollCommand extends MDTableCommand {

	FDBTable fdbTable = null;

	/**
	 * Shared by all instances and only changed inside the synchronized getNextCommandName.
	 */
	private static long commandCount = 0;


	private static String commandPrefix = "SCR";


	public FDBScrollCommand(long cmdType, FDBTable table) {
		super(cmdType, (MultidimensionalTableInterface)(table.getModelInterface()));
		super.name = getNextCommandName();
		fdbTable = table;
	}

	/**
	 * Gets a unique command name.
	 *
	 * @return A String containing a unique command name.
	 */
	public static synchronized String getNextCommandName() {
		commandCount++;
		// When the counter reaches Long.MAX_VALUE it restarts at 0 and the prefix grows by "_".
		// The next name is then "SCR_0", which differs from the earlier "SCR0".
		if (commandCount == Long.MAX_VALUE) {
			commandCount = 0;
			commandPrefix = commandPrefix + "_";
		}
		return (commandPrefix + commandCount);
	}

	/**
	 * Performs the action requested when the user clicks on one of the
	 * scrolling toolbar buttons.
	 *
	 * @throws IOException If something goes wrong with the scrolling.
	 */
	public void performAction(Object event) throws IOException {
		int startColumn;
		int startRow;
		int columnCount=0;
		int rowCount=0;
		int endColumn;
		int endRow;
		int maxColumns;
		int maxRows;
		long mask = getMask();

		// The four row masks are handled here and the four column masks below. Any other mask
		// leaves the table unchanged.
		if ((mask == 4194432L) ||
			(mask == 1048576L) ||
			(mask == 8388608L) ||
			(mask == 2097152L)) {
			startRow = fdbTable.getStartRow();
			endRow = fdbTable.getEndRow();
			maxRows = fdbTable.getMaxRows();

			try {
				// Row indices are zero-based and inclusive, so the last valid row is rowCount - 1.
				rowCount = fdbTable.getRowCount();
			} catch (TableException te) {
				throw new IOException(te.getMessage());
			}

			if (mask == 4194432L) {
				// previous page of rows
				if ((startRow - maxRows) > 0) {
					// Example: startRow 25 and maxRows 10 give rows 15 to 24. A startRow of 5
					// clamps to 0.
					startRow = startRow - maxRows;
				} else {
					startRow = 0;
				}
				if ((startRow + maxRows - 1) < rowCount) {
					endRow = startRow + maxRows - 1;
				} else {
					endRow = rowCount - 1;
				}
			} else if (mask == 8388608L) {
				// first page of rows
				startRow = 0;
				if ((startRow + maxRows) < rowCount) {
					endRow = startRow + maxRows - 1;
				} else {
					endRow = rowCount - 1;
				}
			} else if (mask == 1048576L) {
				// next page of rows
				if ((startRow + maxRows) > rowCount) {
				    // Example: rows 0 to 9, maxRows 10 and rowCount 25 give rows 10 to 19.
				    startRow = endRow + 1;
				} else {
				    startRow = startRow + maxRows;
				}					
				if ((endRow + maxRows) < (rowCount - 1)) {
					endRow = endRow + maxRows;
				} else {
					endRow = rowCount - 1;
				}
			} else if (mask == 2097152L) {
				// last page of rows
				endRow = rowCount - 1;
				// Example: rowCount 25 and maxRows 10 give rows 15 to 24. When rowCount is 0,
				// endRow becomes -1 and startRow becomes 0.
				if ((endRow - maxRows + 1) >= 0) {
					startRow = endRow - maxRows + 1;
				} else {
					startRow = 0;
				}
			}
			// Only the scrolled axis is written back, so the column window is unchanged.
			fdbTable.setStartRow(startRow);
			fdbTable.setEndRow(endRow);
		} else if ((mask == 16777216L) ||
		           (mask == 67108864L) ||
		           (mask == 33554432L) ||
		           (mask == 134217728L)) {

			startColumn = fdbTable.getStartColumn();
			endColumn = fdbTable.getEndColumn();
			maxColumns = fdbTable.getMaxColumns();

			try {
				columnCount = fdbTable.getColumnCount();
			} catch (TableException te) {
				throw new IOException(te.getMessage());
			}

			if (mask == 16777216L) {
				// previous page of columns
				if ((startColumn - maxColumns) > 0) {
					startColumn = startColumn - maxColumns;
				} else {
					startColumn = 0;
				}
				if ((startColumn + maxColumns - 1) < columnCount) {
					endColumn = startColumn + maxColumns - 1;
				} else {
					endColumn = columnCount - 1;
				}
			} else if (mask == 33554432L) {
				// first page of columns
				startColumn = 0;
				if ((startColumn + maxColumns) < columnCount) {
					endColumn = startColumn + maxColumns - 1;
				} else {
					endColumn = columnCount - 1;
				}
			} else if (mask == 67108864L) {
				// next page of columns
				if ((startColumn + maxColumns) < columnCount) {
					startColumn = startColumn + maxColumns;
				} else {
					startColumn = endColumn + 1;
				}
				// Example: columns 0 to 9, maxColumns 10 and columnCount 25 give 19 < 24, so the
				// new end is 19.
				if (((endColumn + maxColumns) < (columnCount - 1))) {
					endColumn = endColumn + maxColumns;
				} else {
					endColumn = columnCount - 1;
				}
			} else if (mask == 134217728L) {
				// last page of columns
				endColumn = columnCount - 1;
				if ((endColumn - maxColumns + 1) >= 0) {
					startColumn = endColumn - maxColumns + 1;
				} else {
					startColumn = 0;
				}
			}
			// Only the scrolled axis is written back, so the row window is unchanged.
			fdbTable.setStartColumn(startColumn);
			fdbTable.setEndColumn(endColumn);
		}
	return;
	}
}
