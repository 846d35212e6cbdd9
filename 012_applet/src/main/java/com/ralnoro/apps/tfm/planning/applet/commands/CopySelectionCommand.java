package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.table.StaticTableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.text.Message;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * CopySelectionCommand copies the currently selected data in the planning grid
 * to the clipboard. The values are copied as text with values separated by tabs
 * and new lines.
 * 
 */
public class CopySelectionCommand extends ClipboardSelectionCommand {
	public static final String RB_KEY = "CopySelectionCommand.";

	/**
	 * Creates a new instance.
	 */
	public CopySelectionCommand() {
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	/**
	 * Returns whether or not the cells in the specified range are writable.
	 * Overridden here to allow copying from non-writable cells.
	 * 
	 * @param anchorRow
	 *            the leading row
	 * @param anchorColumn
	 *            the leading column
	 * @param endRow
	 *            the ending row
	 * @param endColumn
	 *            the ending column
	 * @returns true
	 */
	protected boolean checkCellRange(int anchorRow, int anchorColumn,
			int endRow, int endColumn) {
		// Always true, so copying works from read-only cells. CutSelectionCommand overrides this
		// check.
		return true;
	}

	/**
	 * This method creates a clone of this command with the same label and
	 * viewer. This can be used to create multiple commands for object
	 * implementing the Commands.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		// The constructor sets the default label. It is then overwritten with this command's text.
		CopySelectionCommand clone = new CopySelectionCommand();
		clone.setText(this.getText());
		clone.setViewer(this.getViewer());

		return clone;
	}

	/**
	 * Copies the specified cell range into a clipboard.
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

		String contents = writeExcelCellGrid(gridModel, anchorRow, anchorColumn,
				endRow, endColumn);
		Clipboard clipboard = getClipboard();

		if (clipboard != null && contents != null) {
			StringSelection clipboardContents = new StringSelection(contents);
			// This command is registered as the clipboard owner and is told when other content
			// replaces it.
			clipboard.setContents(clipboardContents, this);
		}
	}

	/**
	 * Writes a range of cells to a string that can be copied into Excel, with
	 * values separated by tabs and rows separated by new lines.
	 * 
	 * @param table
	 *            the table to write
	 * @param anchorRow
	 *            the leading row
	 * @param anchorCol
	 *            the leading column
	 * @param endRow
	 *            the ending row
	 * @param endCol
	 *            the ending column
	 * @return the text, or an empty string if the range is not set
	 */
	public static String writeExcelCellGrid(StaticTableInterface table, int anchorRow, int anchorCol, int endRow, int endCol) {
		// A -1 in any bound means no selection, which gives an empty string.
		if (anchorRow == -1 || endRow == -1 || anchorCol == -1 || endCol == -1)
			return "";

		// Uses the default-locale format, so grouping and the decimal mark follow the locale. For
		// example, 1234.5 becomes "1,234.5" in a US locale.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		if (numberFormat instanceof DecimalFormat)
			((DecimalFormat) numberFormat).setMaximumFractionDigits(8);

		StringBuffer sb = new StringBuffer();

		for (int rowIdx = anchorRow; rowIdx <= endRow; rowIdx++) {
			for (int colIdx = anchorCol; colIdx <= endCol; colIdx++) {
				try {
					Object value = table.getCell(rowIdx, colIdx);
					// format accepts only Number values. A null or other value throws
					// IllegalArgumentException.
					String formatValue = numberFormat.format(value);

					sb.append(formatValue);
				} catch (TableException e) {
					// A cell that cannot be read is left empty, but its tab is still written so
					// the later columns stay aligned.
					String msg = RB.getStringResource(RB_KEY,
							"getCellData.ex.txt");
					Message message = new Message(msg, new Integer(rowIdx),
							new Integer(colIdx));
					ErrorHandler.getHandler().handleError(
							"ERROR", table, e, message);
				}

				// Separators go only between cells. A 2x2 range gives "a\tb\nc\td", with no
				// trailing tab or newline.
				if (colIdx < endCol)
					sb.append('\t');
			}

			if (rowIdx < endRow)
				sb.append('\n');
		}

		return sb.toString();
	}

}
