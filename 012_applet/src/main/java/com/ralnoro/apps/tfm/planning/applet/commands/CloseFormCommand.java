/*
 * Closes the current form and moves the UI to the form's previous URL through the inherited
 * forward behavior. An unmodified form goes straight to the previous page. A modified one asks the
 * user: Yes saves with the form view locked and navigates only after the save, No cancels the form
 * and navigates, Cancel or closing stays. The save runs as one combined task on a thread from
 * SecuritySupport, or inline when no thread is given.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.security.SecuritySupport;

import java.awt.Component;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A command to close the current form.
 * This is an after-dispatch command redirecting the UI
 * to the document returned by getPreviousURL().
 * 
 */

public class CloseFormCommand extends ForwardCommand
{
	public static final String RB_KEY = "CloseFormCommand.";

	public CloseFormCommand()
	{
		super();
		
		ResourceBundle crb = ResourceBundle.getBundle("com.ralnoro.util.CommonResources", RB.getDefaultLocale());
		setText(crb.getString("Close.txt"));
	}

	public Object clone()
	{
		CloseFormCommand cmd = new CloseFormCommand();
		super.clone(cmd);
		
		return cmd;
	}

	public void execute(Object arg) {
		
		// The confirm dialog is parented to the form view's root pane when one is found.
		Component parentComp = getFormView();
		if (parentComp != null)
		{
			JRootPane rootPane = SwingUtilities.getRootPane(parentComp);
			if (rootPane != null)
				parentComp = rootPane;
		}
		
		DataForm form = getDataForm();
		if (form != null)
		{
			// Starting from NO_OPTION sends an unmodified form straight to showDocument.
			int selectedOption = JOptionPane.NO_OPTION;
			
			if  (form.isModified())
			{
				String msg = RB.getStringResource(RB_KEY, "modifiedWarning.txt");
				String title = RB.getStringResource(RB_KEY, "warningDialogTitle.txt");
				// Yes saves, No cancels the form, Cancel stays on the form. Closing the dialog
				// returns CLOSED_OPTION, which stays on the form like Cancel.
				selectedOption = JOptionPane.showConfirmDialog(parentComp, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				
				if (selectedOption == JOptionPane.CANCEL_OPTION || selectedOption == JOptionPane.CLOSED_OPTION) return;
				if (selectedOption == JOptionPane.NO_OPTION)
				{
					form.cancel();
				}
				else if (selectedOption == JOptionPane.YES_OPTION)
				{
					// save may return before saving ends, so navigation is left to postSave and
					// this return avoids navigating twice.
					save();
					return;
				}
			}
			showDocument();
		}
	}

	/**
	 * Runs after saveForm, unlocking the view that save locked and then navigating.
	 */
	public void postSave()
	{
		FormView formView = getFormView();
		if (formView != null)
			formView.unlockView();
		showDocument();
	}
	
	public void save()
	{
		DataForm form = getDataForm();
		if (form != null)
		{
			FormView formView = getFormView();
			if (formView != null)
				formView.lockView();
			
			Runnable saveRun = new Runnable()
			{
				public void run()
				{
					saveForm();
				}
			};
			Runnable postSaveRun = new Runnable()
			{
				public void run()
				{
					postSave();
				}
			};
			// Combining the two runnables into one task keeps the post-save step after the save in
			// a single thread.
			Runnable saveTask = new CompositeUITask(saveRun, postSaveRun);
			
			Thread saveThread = SecuritySupport.securitySupport.createThread(saveTask);
			// Without a thread, both steps run here on the calling thread, in the same order.
			if (saveThread != null)
				saveThread.start();
			else
			{
				saveRun.run();
				postSaveRun.run();
			}
		}
	}
	
	public void saveForm()
	{
		DataForm form = getDataForm();
		if (form != null)
			form.save();
	}
	
	/**
	 * There is no null check on the form; the calls in this class reach this method only after
	 * getDataForm returned a non-null form.
	 */
	protected void showDocument() {
		DataForm form = getDataForm();
		String relativePath = form.getPreviousURL();
		URL absURL = getCodeBaseURL(relativePath);
		setDocument(absURL);
		super.execute(null);
	}

}
