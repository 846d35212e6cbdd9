package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.dialogs.FormNotesDialog;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;

import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The form notes command executes a notes dialog.
 * 
 */
public class FormNotesCommand extends FormCommand {
	public static final String RB_KEY = "FormNotesCommand.";
	
	private RequestProcessorInterface rp;
	private boolean formNotesPresent;
	private List notesList;
	
	/**
	 * Standard instance constructor.
	 */
	public FormNotesCommand() {
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	/**
	 * This method creates a clone of this command.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		FormNotesCommand clone = new FormNotesCommand();
		clone(clone);
		return clone;
	}

	/**
	 * This method will display a notes dialog, given the form notes loaded by
	 * a set data form call.
	 * @param arg Ignored.
	 */
	public void execute(Object arg) {
		FormNotesDialog notesDialog = (FormNotesDialog)this.getDialog();
		
		// notesList is set only by setDataForm. isExecutable is true only when that call loaded a
		// non-empty list.
		Iterator iter = notesList.iterator();
		StringBuffer sb = new StringBuffer();
		String front = RB.getStringResource(RB_KEY, "multiUserStart.txt");
		String back = RB.getStringResource(RB_KEY, "multiUserEnd.txt");
		
		while (iter.hasNext()){
			NotesData nd = (NotesData)iter.next();

			String notesUser = nd.getUserid();
			
			// A blank line separates notes. There is none before the first note.
			if (sb.length() > 0)
				sb.append("\n");
			
			sb.append(nd.getFormNoteType(nd.getType())+"\n");
			
			String fullName = null;
			try {
				 // A failed lookup is ignored, and the bare user id is shown instead.
				 fullName = rp.getFullName(notesUser);
			} catch (RemoteException e) {}	

			// Gives "front <full name> (<userid>)back" when a full name is known, otherwise "front
			// <userid>back".
			if (fullName != null)
				sb.append(front + " " + fullName + " (" + notesUser + ")" + back);
			else
				sb.append(front + " " + notesUser + back);
				
			sb.append("\n"+nd.getText()+"\n");
		}
		
		notesDialog.setText(sb.toString());
		notesDialog.setVisible(true);
	}

	/**
	 * Overrides the executable method to return whether or not the command
	 * can be selected.
	 * 
	 * @return true if the command is selectable, false otherwise.
	 */
	public boolean isExecutable() {
		// Unlike FormCommand, a data form alone is not enough. At least one form note must have
		// been loaded.
		return formNotesPresent;
	}

	/**
	 * This method creates the type of dialog used for form notes.
	 * 
	 * @param frame
	 *            the frame to use as a parent
	 * @return the dialog
	 */
	protected Dialog newDialog(Frame frame) {
		return new FormNotesDialog(frame);
	}

	/**
	 * This method updates the command to support displaying form notes.
	 * 
	 * @param form the dataForm to set
	 */
	public void setDataForm(DataForm form) {
		super.setDataForm(form);
		
		if (dataForm != null) {
			rp = dataForm.getRequestProcessor();

			// Reset before the fetch, so a failed fetch or an empty or null list leaves the
			// command disabled.
			formNotesPresent = false;
			try {
				  notesList = rp.getFormNotes();
				  if ((notesList != null)&&(notesList.size() > 0))
					  formNotesPresent = true;
		   } catch (RemoteException re) {
				String msg = RB.getStringResource(RB_KEY, "getNoteFailed.ex.txt");
				ErrorHandler.getHandler().handleError("ERROR", this, re, msg);
		   }
		}

	}

}
