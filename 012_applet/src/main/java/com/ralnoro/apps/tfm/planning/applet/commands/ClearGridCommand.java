/*
 * Clears the selected grid cells after the user confirms a warning. For each selected range,
 * checkCellRange allows clearing only if the model is modifiable and some cell is writable.
 * processCellRange records writable cells that have notes and writes a null-filled array over the
 * range. After super.execute returns, execute removes the recorded notes in one remote call,
 * resets the cells' note flags, marks the form modified and repaints the grid. The note lists are
 * created before super.execute and read after it, so processCellRange must run within that call.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.table.TableException;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Clears the selected grid cells.
 * 
 */

public class ClearGridCommand extends SelectionCommand implements FormInfoInterface
{
	public static final String RB_KEY = "ClearGridCommand.";
	
	/**
	 * Parallel lists filled in the same order: the noted cells and their IDs as Long values,
	 * created again on each execute.
	 */
	protected List noteCellList;
	protected List noteCellIDList;
	protected DataForm dataForm;
	protected FormView formView;
	
	public ClearGridCommand()
	{
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt"));
		setExtendedSelectionAllowed(true);
	}
	
	/**
	 * Stops at the first writable cell in the rectangle; a null model or unmodifiable cells give
	 * false.
	 */
	protected boolean checkCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn) {
		GridBucketTableAdapter gridModel = getGridModel();
		if (gridModel != null)
		{
			if (!gridModel.isCellsModifiable()) return false;
			
			for (int viewRowIdx = anchorRow; viewRowIdx <= endRow; viewRowIdx++)
			{
				for (int viewColumnIdx = anchorColumn; viewColumnIdx <= endColumn; viewColumnIdx++)
				{
					GridBucketCell cell = gridModel.getGridBucketCell(viewRowIdx, viewColumnIdx);
					if (cell.isWritable())
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * The extended-selection flag is not copied because the constructor sets it again.
	 */
	public Object clone() {
		ClearGridCommand cmd = new ClearGridCommand();
		cmd.setText(getText());
		cmd.setFormView(this.formView);
		cmd.setDataForm(this.dataForm);
		cmd.setViewer(getViewer());
		return cmd;
	}

	public void execute(Object arg)
	{
		// The viewer must be a Component or null for this cast; with null, JOptionPane uses a
		// default frame.
		Component parentComp = (Component)getViewer();
		if (parentComp != null)
		{
			JRootPane rootPane = SwingUtilities.getRootPane(parentComp);
			if (rootPane != null)
				parentComp = rootPane;
		}
		
		String msg = RB.getStringResource(RB_KEY, "clearWarning.txt");
		String title = RB.getStringResource(RB_KEY, "warningDialogTitle.txt");
		int selectedOption = JOptionPane.showConfirmDialog(parentComp, msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		// Any answer other than OK, including closing the dialog, returns before a cell or note is
		// touched.
		if (selectedOption != JOptionPane.OK_OPTION) return;
		
		noteCellList = new ArrayList();
		noteCellIDList = new ArrayList();
		
		super.execute(arg);
		
		// The remote call is skipped when no data form is set or no cleared cell had a note.
		if (dataForm != null && !noteCellIDList.isEmpty())
		{
			RequestProcessorInterface rp = dataForm.getRequestProcessor();
			try
			{
				rp.removeNotes(noteCellIDList);
				Iterator iter = noteCellList.iterator();
				while (iter.hasNext())
				{
					GridBucketCell cell = (GridBucketCell)iter.next();
					cell.setHasNote(false);
				}
				// getDataForm returns the same dataForm field checked above.
				getDataForm().setModified(true);
			}
			catch (RemoteException re)
			{
				msg = RB.getStringResource(RB_KEY, "removeNotesFailed.ex.txt");
				ErrorHandler.getHandler().error(this, re, msg);
			}
		}
		
		GridView gridView = getGridView();
		if (gridView != null) gridView.repaint();
	}

	public DataForm getDataForm() {
		return dataForm;
	}

	public FormView getFormView() {
		return formView;
	}

	protected void processCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn) {
		GridBucketTableAdapter gridModel = getGridModel();
		if (gridModel == null) return;
		
		int rowCount = endRow - anchorRow + 1;
		int colCount = endColumn - anchorColumn + 1;
		// Every element is null, so writing the array is what clears the cells; rows 2 to 4 and
		// columns 1 to 2 give a 3 by 2 array.
		Object [][] values = new Object[rowCount][colCount];
		// Marks where this range's note entries begin, so a failure removes only those and keeps
		// entries from ranges already cleared.
		int noteStart = noteCellList.size();
		
		for (int viewRowIdx = anchorRow; viewRowIdx <= endRow; viewRowIdx++)
		{
			for (int viewColumnIdx = anchorColumn; viewColumnIdx <= endColumn; viewColumnIdx++)
			{
				GridBucketCell cell = gridModel.getGridBucketCell(viewRowIdx, viewColumnIdx);
				if (cell.getHasNote() && cell.isWritable())
				{
					noteCellList.add(cell);
					// Noted cells are collected before setCells and dropped from the lists again if
					// clearing throws.
					noteCellIDList.add(new Long(cell.getID()));
				}
			}
		}
		
		try
		{
			gridModel.setCells(anchorRow, anchorColumn, rowCount, colCount, values);
		}
		catch (TableException e)
		{
			noteCellList.subList(noteStart, noteCellList.size()).clear();
			noteCellIDList.subList(noteStart, noteCellIDList.size()).clear();
			String msg = RB.getStringResource(RB_KEY, "clearCells.ex.txt");
			ErrorHandler.getHandler().handleError("ERROR", this, e, msg);
		}
	}

	public void setDataForm(DataForm form) {
		this.dataForm = form;
	}

	public void setFormView(FormView view) {
		this.formView = view;
	}
}
