package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.table.TableWriter;

/**
 * A command that exports the grid to Excel.
 */
public class Export2ExcelCommand extends AbstractCommand {
	public static final String RB_KEY = "Export2ExcelCommand.";

	/**
	 * Standard command constructor.
	 */
	public Export2ExcelCommand() {
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	/**
	 * This method creates a clone of this command.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		Export2ExcelCommand clone = new Export2ExcelCommand();
		// The text is not copied, so the clone carries the default label from the constructor.
		clone.setViewer(this.getViewer());
		
		return clone;
	}

	/**
	 * This method requests the application to export2Excel. The parameter is
	 * ignored.
	 * 
	 * @param arg the command argument.
	 */
	public void execute(Object arg) {
		// arg is ignored. The grid model is passed to the writer as a whole, not just the
		// selection.
		GridBucketTableAdapter gbta = this.getGridModel();
		TableWriter.export(gbta, true);
	}

}
