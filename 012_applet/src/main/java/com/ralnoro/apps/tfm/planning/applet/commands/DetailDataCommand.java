package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

/**
 * Shows the detail data of the selected cell in a new browser window.
 * 
 */
public class DetailDataCommand extends SelectionCommand implements
		FormInfoInterface {

	public static final String RB_KEY = "DetailDataCommand.";
	protected DataForm dataForm;
	protected FormView formView;
	
	protected GridBucketTableAdapter gbta;
	protected GridBucketCell gbc;
	/**
	 * Passed to doDrill with each request.
	 */
	protected String key;

	/**
	 * Instance creator
	 * 
	 */
	public DetailDataCommand(String key, String txt) {
		this.key = key;
		setText(txt);
	}

	/**
	 * This method checks if the request is executable given a cell range.
	 * 
	 * @param anchorRow
	 *            the anchor row.
	 * @param anchorColumn
	 *            the anchor column.
	 * @param endRow
	 *            the end row.
	 * @param endColumn
	 *            the end column.
	 */
	protected boolean checkCellRange(int anchorRow, int anchorColumn,
			int endRow, int endColumn) {

		// Both the anchor row and anchor column must be above 0. Row 0, column 0 and -1 (no
		// selection) all disable the command. The end cell is not checked.
		if (anchorRow > 0 && anchorColumn > 0)
			 return true;
		
		return false;
	}
	
	/**
	 * This method creates a clone of this command.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		DetailDataCommand clone = new DetailDataCommand(key, this.getText());
		clone.setText(this.getText());
		// The clone shares the same form, view and viewer objects as this command.
		clone.setFormView(this.formView);
		clone.setDataForm(this.dataForm);
		clone.setViewer(this.getViewer());

		return clone;
	}

	/**
	 * Gets the DataForm.
	 * 
	 * @returns the DataForm
	 */
	public DataForm getDataForm() {
		return dataForm;
	}

	/**
	 * Gets the FormView.
	 * 
	 * @returns the FormView
	 */
	public FormView getFormView() {
		return formView;
	}

	/**
	 * This method requests the drill URL for the anchor cell and shows it in
	 * a new browser window.
	 * 
	 * @param anchorRow
	 *            the anchor row.
	 * @param anchorColumn
	 *            the anchor column.
	 * @param endRow
	 *            the end row.
	 * @param endColumn
	 *            the end column.
	 */
	protected void processCellRange(int anchorRow, int anchorColumn,
			int endRow, int endColumn) {
		// The model and cell are kept in fields, so after this method returns they still hold the
		// last cell processed.
		gbta = this.getGridModel();
		if (gbta == null)
			return;
		
		// Only the anchor cell is drilled. The rest of the range is ignored.
		gbc = gbta.getGridBucketCell(anchorRow, anchorColumn);
		
		if (gbc == null)
			return;

		// Without a data form or request processor, nothing happens and no error is shown.
		if (dataForm != null) {
			RequestProcessorInterface rp = dataForm.getRequestProcessor();
			if (rp == null)
				return;
			
			try {
				// new URL throws MalformedURLException if the returned string cannot be parsed,
				// including when it is null.
				String url = rp.doDrill(key, gbc.getID(), anchorRow, anchorColumn);
				Applet applet = GlobalInfoTable.getApplet();
				// "_blank" asks the browser for a new window. The applet context may ignore the
				// request.
				applet.getAppletContext().showDocument(new URL(url), "_blank");

			} catch (MalformedURLException e) {
				// Both failure types report the same message.
				String msg = RB.getStringResource(RB_KEY, "drillFailed.txt");
				ErrorHandler.getHandler().error(this, e, msg);
			} catch (RemoteException re) {
				String msg = RB.getStringResource(RB_KEY, "drillFailed.txt");
				ErrorHandler.getHandler().error(this, re, msg);
			}
		}
	}

	/**
	 * Associates a DataForm with this command.
	 * 
	 * @param form
	 *            the dataForm
	 */
	public void setDataForm(DataForm form) {
		this.dataForm = form;
	}

	/**
	 * Associates a FormView with this command.
	 * 
	 * @param view
	 *            the FormView
	 */
	public void setFormView(FormView view) {
		this.formView = view;
	}

}
