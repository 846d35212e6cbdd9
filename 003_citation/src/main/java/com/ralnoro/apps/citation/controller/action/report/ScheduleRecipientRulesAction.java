package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts Action class to support the Schedule Wizard Recipient editing
 *  dialog window.
 */
public class ScheduleRecipientRulesAction extends CitationDialogAction {

    /**
     * Request parameter name used by the jsp to pass the key value of the current
     *  recipient.
     */
    public static final String RECIPIENT_ROW_KEY = "recipientKey";

	/*-------------------- START DIALOG METHODS -----------------------*/

	/**
	 * Provides customized opening-dialog processing.
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @param	targetRequest	WebRequestConstants.TARGET_OPENDIALOG_KEY or
	 * 							WebRequestConstants.TARGET_CLOSEDIALOG_KEY
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public ActionForward openDialog(	ActionMapping mapping,
	                                    ActionForm form,
	                                    ActionErrors errors,
	                                    Log log,
	                                    HttpServletRequest request,
	                                    HttpServletResponse response,
	                                    int targetRequest)
	                                           throws IOException, ServletException {

		//	get the session
		HttpSession session									=	request.getSession();

		//	create the bean for use by the dialog jsp
		ScheduleRecipientRulesDialogFormBean dialogFormBean
            = new ScheduleRecipientRulesDialogFormBean();

            // The new bean gets no scope manager and no burst sets here: the dialog's page loads
            // them (populateRulesBean) when it draws the bean, and the refresh command in apply
            // loads them again.
            log.log(
				Log.INFO,
				dialogFormBean);

		//	reset the attribute to the new bean
		session.setAttribute(
							mapping.getName(),
		 					dialogFormBean);

		//	all done, return to the calling dialog
		return mapping.getInputForward();
    }


	/**
	 * Dialog Apply action.
	 *
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public  ActionForward applyDialog(	ActionMapping mapping,
		                                  	ActionForm form,
		                                  	ActionErrors errors,
											Log log,
		                                  	HttpServletRequest request,
		                                  	HttpServletResponse response)
			   throws IOException, ServletException {

        // The scope manager is used only by the refresh command below.
        SessionScopeManager ssm								= 	SessionScopeManager.getSessionScopeManager(request);

        //	return the dialog
        ActionForward nextFwd						=	mapping.getInputForward();

        //	get the dialog
        ScheduleRecipientRulesDialogFormBean dialogFormBean
			= (ScheduleRecipientRulesDialogFormBean) form;

    	//	get the schedule wizard form bean from the session
        ScheduleWizardFormBean scheduleWizardFormBean
			= (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");

		//	get the command to apply
		String applyCommand = dialogFormBean.getApplyCommand();

		//	catch any exception and route it appropriately
		try {

	        // Commands are matched exactly and case-sensitively. An unknown command does nothing
	        // and returns to the dialog, and a null command throws NullPointerException.
	        if (applyCommand.equals("APPLY_COMMAND_SELECT")) {		//	select a different burst set and reset
	            dialogFormBean.newBurstSet();
	        } else if (applyCommand.equals("APPLY_COMMAND_DELETE")) {//	delete current selected burst set and reset to new
	            // If the delete throws, the reset to a new burst set is not reached and recovery
	            // happens in the catch block.
	            dialogFormBean.deleteBurstSet(scheduleWizardFormBean);
	            dialogFormBean.newBurstSet();
	        } else if (applyCommand.equals("APPLY_COMMAND_REFRESH")) {		//	refresh the list
	            // After the list is reloaded, the current selection is set again to the same
	            // value.
	            dialogFormBean.getBurstSets(ssm);
				dialogFormBean.setSelectedBurstSet(dialogFormBean.getSelectedBurstSet());
	        } else if (applyCommand.equals("APPLY_COMMAND_NEW_SECTION")) {
				//	get the list of group breaks
		     	dialogFormBean.getNewGroupBreakList(
			 			dialogFormBean.getSectionIndex(),
						dialogFormBean.getGroupBreakIndex());
				//	read the data for the section
				dialogFormBean.readBurstSet(dialogFormBean.getSelectedBurstSet());
				//	reset the apply stuff
				dialogFormBean.setApplying(true);
	        } else if (applyCommand.equals("APPLY_COMMAND_DELETE_RECIPIENT")) {
				// Rows are deleted only from a writable burst set. A read-only set is left as it
				// is, with no error and without setting the applying flag.
				WRSBurstSetInterface ds = dialogFormBean.getSelectedBurstSet();
				if (ds.isWritable()) {
		        	//	get the recipientKey
	  				dialogFormBean.setCurrentRecipientKey(
				    		request.getParameter(RECIPIENT_ROW_KEY));

					((WRSBurstSetWritableInterface) ds).deleteRow(dialogFormBean.getCurrentRecipientKey());

		        	//	refresh the data
					dialogFormBean.readBurstSet(ds);
					//	reset the apply stuff
					dialogFormBean.setApplying(true);
	        	}
	        } else if (applyCommand.equals("APPLY_COMMAND_REFRESH_RECIPIENT_LIST")) {
				//	read the burst set for rendering
                dialogFormBean.readBurstSet(dialogFormBean.getSelectedBurstSet());
				//	reset the apply stuff
	        	dialogFormBean.setApplying(true);
	        }else if (applyCommand.equals("APPLY_COMMAND_SAVE_RECIPIENT_LIST")) {
				//	save the recipient list
                dialogFormBean.saveRecipientList();
				//	reset the apply stuff
	        	dialogFormBean.setApplying(true);
	        }else if (applyCommand.equals("APPLY_COMMAND_CLEANUP_RECIPIENT")) {
				//	clean up the recipient list
                dialogFormBean.cleanUpRecipientList();

				//	sync the name for the main page burst set name
   		        scheduleWizardFormBean.setRecipientList(scheduleWizardFormBean.getBurstSet() == null ? "" : scheduleWizardFormBean.getBurstSet().getName());

				//	reset the apply stuff
	        	dialogFormBean.setApplying(true);
	        }

        } catch (BurstException be) {
        	// The error text is taken from the cause, or from the BurstException itself when it has
        	// none (a row key that names no recipient). The localized text is used as the message key.
        	Throwable cex = be.getCause() != null ? be.getCause() : be;
        	//	add the error message
			errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage(cex.getLocalizedMessage()));
			// If the failure happened on burst set 0, only the error is reported and no further
			// reset is tried.
			if (dialogFormBean.getBurstSetIndex() == 0)
			    return nextFwd;
			// Otherwise the dialog falls back to burst set 0. A second failure there is ignored,
			// so the first error stays the only message shown.
			dialogFormBean.setBurstSetIndex(0);
			try {
	            dialogFormBean.newBurstSet();
			} catch (BurstException xe) { /* we're reverting to the zeroeth burst set so... */ }
		}

        return nextFwd;
   	}

	/**
	 * Cleans up at close of dialog.
	 *
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */

	@Override
	public  ActionForward closeDialog(	ActionMapping mapping,
                                        ActionForm form,
						                ActionErrors errors,
                                        Log log,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                              			int actionTargetRequest)
                                           throws IOException, ServletException {

		//	set up the dialog form bean
		ScheduleRecipientRulesDialogFormBean dialogFormBean
            = (ScheduleRecipientRulesDialogFormBean) form;

		//	log it
		log.log(
				Log.INFO,
				dialogFormBean);

    	//	get the schedule wizard form bean from the session
        ScheduleWizardFormBean scheduleWizardFormBean
			= (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");

		//	write the data back to the parent dialog
        try {
    		// A commit failure is recorded as a global message, using the exception message as the
    		// key. No error page is shown here.
    		dialogFormBean.commit(scheduleWizardFormBean);
        } catch (BurstException bex) {
        	//	record the error message
    		errors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage(bex.getMessage()));
        }

        /**
         * Return an error if there is an error in commit.
         */
        if (!errors.isEmpty()){
            // Any error already in errors, not only a commit failure, gives RC_FAILURE. The bean
            // then stays in the session so the dialog keeps its state. Only success removes it.
            request.setAttribute(
            			"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
       						RC_FAILURE);
        }else{

            request.setAttribute(
        			"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
   						RC_SUCCESS);
            //	remove the form bean from the session
        	request.getSession().removeAttribute(mapping.getName());

        }
        
		//	forward the request back to the input page.
		return mapping.getInputForward();
	}

}
