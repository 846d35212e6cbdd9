package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.Namer;
import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.entity.PsparmHome;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryCommand;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.remote.RunRemoteCommand;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.Rollup;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.text.Message;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

import org.apache.log4j.Category;

/**
 * Form Submit data flow and adjustments
 */
class FormSubmitTask
extends
TimerTask {
	// Resource bundle key prefix
	public static final String RB_KEY = "FormSubmitTask.";

	/** log4j category for this task */
	static Category cat = Category.getInstance("actions.FormSubmitTask");

	protected TFMContext tfmContext = null;
	
	protected User user = null;

	protected FormNode formNode = null;
	
	protected String submitNote = null;
	
	protected boolean runRemoteProcess = false;
	
	protected boolean runSubmitProcess = false;
	
	protected Locale userLocale = null;

    /**
     * Creates a form submit task
     *
     * @param tfmContext application context
     * @param user submitting user
     * @param formNode form being submitted
     * @param note optional submit note
     */
    public FormSubmitTask(TFMContext tfmContext, User user, FormNode formNode, String note) {
        // Reads both launcher flags from the context properties; each must be set, as a missing
        // value throws here.
        this.tfmContext = tfmContext;
        
        this.user = user;
        this.formNode = formNode;
		this.submitNote = note;

        // remote process flags
        String launchProcessFlag =
            tfmContext.getProperty("process.launcher.enabled");
        // Case is ignored, so "TRUE" also enables it; any other text disables it.
        this.runRemoteProcess = launchProcessFlag.equalsIgnoreCase("true");
        
        String launchSubmitFlag = tfmContext
            .getProperty("process.launcher.submit.command.enabled");
        this.runSubmitProcess = launchSubmitFlag.equalsIgnoreCase("true");
        
		// user locale
		this.userLocale = user.getLocale();
    } /* constructor */
    
    
	/**
	 * Write history log entry
	 */
	private void logHistory(String cmd, int formID, String userID, String msg) {
		History.log(tfmContext, HistoryRecord.FORM, formID, userID, cmd, msg);
	} // logHistory
	

	/**
	 * Saves the form, records history and note, rolls up into the parent
	 * form and optionally launches the remote submit command.
	 */
	protected void performSubmit() {
		// Steps run in order: save bucket, history, note, rollup into the parent, then the
		// optional remote command.
		int formID = formNode.getID();
		String userID = user.getID();
		String tmpMessage;
		
		cat.info(Message.format(
						RB.getStringResource(RB_KEY, "startSubmitTask.txt"), 
						Integer.toString(formID), userID));
		
		Rollup rollupProcess = new Rollup(tfmContext, formNode);
		

		// Save Bucket
		cat.info(RB.getStringResource(RB_KEY, "saveBucket.txt"));
		// The bucket is saved before the rollup, which runs only when there is a parent form.
		rollupProcess.saveBucket();

		//
		// History & notes
		//
		
		// History: log status change
		cat.info(RB.getStringResource(RB_KEY,	"logHistoryStatusChange.txt"));
		tmpMessage = LR.getMessageString("FormSubmitAction.history.log.change.status.txt", userLocale);
		
		logHistory(HistoryCommand.CHANGE_STATUS, formID, userID, tmpMessage);
		
		// Submit note
		if ((submitNote != null) && (submitNote.trim().length() > 0)) {
			NotesHome nh = new NotesHome(tfmContext);
			nh.load(Namer.noteName(formID)); // load note
			
			// The cell ID is taken from the loaded notes before the new note is created.
			long formNoteCellID = nh.nextFormNoteCellid(formID);
			
			// The stored note is the trimmed text plus " (" + Date.toString() + ")", so "  ok "
			// becomes "ok (…)".
			submitNote = new StringBuffer(submitNote.trim())
							.append(" (").append(new Date()).append(")")
							.toString();
				
			NotesData formnote = (NotesData)nh.create(formID, formNoteCellID, "6", submitNote, userID);

			cat.info(RB.getStringResource(RB_KEY,	"saveFormSubmitNote.txt"));
			nh.save();
		}

		//
		// Summarize and update summary status
		//
		FormNode parentNode = formNode.getParentForm();
		
		// Without a parent form there is no rollup, no parent status change and no parent history
		// entry.
		if (parentNode != null) {
			// Summarize data
			cat.info(RB.getStringResource(RB_KEY,	"rollup.txt"));
			rollupProcess.rollup();
			
			// Update parent form status
			cat.info(RB.getStringResource(RB_KEY,	"updateParentStatus.txt"));
			updateParentStatus(parentNode.getFormData(), userID);
			int parentFormID = parentNode.getID();
			
			// History: log status change
			cat.info(RB.getStringResource(RB_KEY,	"logHistoryParentStatusChange.txt"));
			tmpMessage = LR.getMessageString("FormSubmitAction.history.log.rollup.txt", userLocale);
			logHistory(HistoryCommand.CHANGE_STATUS, parentFormID, userID, tmpMessage);
		} // if parent != null
		
		//
		// Remote Process Execution
		//
		if (runRemoteProcess && runSubmitProcess) {

			// Both flags must be true. Only SQLException is caught here; other exceptions reach
			// the caller.
			try {
				String command = "process.launcher.submit.command";
				String action = "SUBMIT";
				
				PsparmHome ph = (PsparmHome)tfmContext.entity().getHome(PsparmHome.class, "PSPARM");
				// Truncating first leaves exactly the BUCKET, USER and ACTION rows for the remote
				// command.
				ph.truncate();
				
				String bucketName = formNode.getBucketName();
				ph.create("BUCKET", bucketName);
				ph.create("USER", userID);
				ph.create("ACTION", action);
				ph.save();
				
				RunRemoteCommand rrc = (RunRemoteCommand)tfmContext.getHashtable().get("RunRemoteCommand");
				String submitCmd = tfmContext.getProperty(command);

				tmpMessage = RB.getStringResource(RB_KEY,	"executeRemoteProcess.txt");
				cat.info(Message.format(tmpMessage, submitCmd));
				rrc.exec(submitCmd);
			} catch (SQLException sqle) {
				cat.error(RB.getStringResource(RB_KEY,	"executeRemoteProcessFailed.ex.txt"), sqle);
			} // try
		} // if runRemoteProcess

		cat.info(Message.format(
						RB.getStringResource(RB_KEY, "finishSubmitTask.txt"), 
						Integer.toString(formID), userID));
	} // performSubmit
	
	
	
	/** Runs the form submit. */
	public void run() {
		// Runs the submit directly; perform calls this under the context IO lock, not through a
		// Timer.
		this.performSubmit();
	} /* run */
	
		
	/**
	 * Adjust parent form status after a submit
	 * @param fd parent form data to be updated
	 * @param userid modifying user id
	 */
	private void updateParentStatus(FormData fd, String userid) {
		
		int tmpFormStatus = fd.getStatus();

		// Only update status if not already 8 or 10
		if ((tmpFormStatus != Status.IN_USE) && (tmpFormStatus != Status.MODIFIED)){
			// update
			fd.setStatus(Status.IN_USE);
		}
		
		// ID of user that last modified data
		fd.setLastModifiedBy(userid);
		
	} // updateParentStatus
	
} /* class FormSubmitTask */
