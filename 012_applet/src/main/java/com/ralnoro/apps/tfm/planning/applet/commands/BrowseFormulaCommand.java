/*
 * Shows the formula of the selection's anchor cell in a BrowseFormulaDialog titled with that
 * cell's row and column labels. checkCellRange enables it only when the anchor cell, with row and
 * column above 0, has an expression. processCellRange moves spaces that come before closing
 * brackets, sets the text and title, and shows the dialog that getDialog builds once through
 * newDialog.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.dialogs.BrowseFormulaDialog;
import com.ralnoro.text.Message;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Shows the selected formula in a dialog window.
 * 
 */

public class BrowseFormulaCommand extends SelectionCommand
{
	public static final String RB_KEY = "BrowseFormulaCommand.";
	
	public BrowseFormulaCommand()
	{
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}
	

	/**
	 * Only the anchor cell is checked; the end of the range plays no part.
	 */
	protected boolean checkCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn)
	{
		if (anchorRow > 0 && anchorColumn > 0)
		{
			GridBucketCell gbc = getGridModel().getGridBucketCell(anchorRow, anchorColumn);
			String exp = gbc.getExpression();
			if (exp == null)
			{
				return false;
			}
			else
				return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Only the viewer is copied; the text comes from the constructor and the clone builds its own
	 * dialog.
	 */
	public Object clone() {
		BrowseFormulaCommand cmd = new BrowseFormulaCommand();
		cmd.setViewer(getViewer());
		return cmd;
	}

	protected Dialog newDialog(Frame parent)
	{
		BrowseFormulaDialog d = new BrowseFormulaDialog(parent);
		return d;
	}

	protected void processCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn)
	{
		GridBucketTableAdapter gbta = getGridModel();
		if (gbta == null) return;
		
		GridBucketCell gbc = gbta.getGridBucketCell(anchorRow, anchorColumn);
		String exp = gbc.getExpression(); 
		
		// Each " ]" becomes "] ", moving the space after the bracket; for example "SUM(A ])"
		// becomes "SUM(A] )". The loop repeats while a match is found after index 0.
		int i = exp.indexOf(" ]");
		while (i > 0)
		{
			exp = exp.substring(0, i)+"] "+exp.substring(i+2);
			i = exp.indexOf(" ]");
		}
		
		BrowseFormulaDialog browseFormulaDialog = (BrowseFormulaDialog)getDialog();
		browseFormulaDialog.setText(exp);

		String msg = RB.getStringResource(RB_KEY, "title.txt");
		Message m = new Message(msg, gbta.getRowLabel(anchorRow), gbta.getColumnLabel(anchorColumn));
		browseFormulaDialog.setTitle(m.toString());

		browseFormulaDialog.setVisible(true);
	}

}
