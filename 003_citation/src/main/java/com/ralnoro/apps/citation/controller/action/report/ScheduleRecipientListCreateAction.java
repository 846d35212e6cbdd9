package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientListCreateDialogFormBean;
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

/**
 * Struts Action class to support the Schedule Wizard Recipient List Create/Update
 *  dialog window.
 */
public class ScheduleRecipientListCreateAction extends CitationDialogAction {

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
		// Every open builds a new bean and replaces any earlier one stored under the mapping's
		// name, so a previous list definition is not reused.
		SessionScopeManager ssm								= 	SessionScopeManager.getSessionScopeManager(request);

		//	create the bean for use by the dialog jsp
		ScheduleRecipientListCreateDialogFormBean dialogFormBean
            = new ScheduleRecipientListCreateDialogFormBean();
		// The scope manager is attached only here, when the dialog opens.
		dialogFormBean.setSessionScopeManager(ssm);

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

        //	return the dialog
        ActionForward nextFwd						=	mapping.getInputForward();

        //	get the dialog
        ScheduleRecipientListCreateDialogFormBean dialogFormBean
			= (ScheduleRecipientListCreateDialogFormBean) form;

	    //	rebuild the group break list for the selected section
	    dialogFormBean.getNewGroupBreakList(dialogFormBean.getSectionIndex());

        // Apply always returns to the dialog and records no errors. The group-break rebuild above
        // uses whatever section index the form carries, and its return value is not used.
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
		ScheduleRecipientListCreateDialogFormBean dialogFormBean
            = (ScheduleRecipientListCreateDialogFormBean) form;

		//	log it
		log.log(
				Log.INFO,
				dialogFormBean);

    	//	get the other form beans from the session
        ScheduleWizardFormBean scheduleWizardFormBean
			= (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");
        // Both parent beans are read from the session under fixed keys. They are passed to the
        // commit as found, which is null if missing.
        ScheduleRecipientRulesDialogFormBean recipientRulesDialogFormBean
			= (ScheduleRecipientRulesDialogFormBean) request.getSession().getAttribute("recipientRulesDialogForm");

		//	write the data back to the parent dialog
        try {
    		// On a BurstException the error page is shown and this dialog's bean stays in the
    		// session. Only a successful commit removes it.
    		dialogFormBean.commit(scheduleWizardFormBean, recipientRulesDialogFormBean);
        } catch (BurstException bex) {
        	//	send the exception to the error page
            return sendToErrorPage(bex, getServlet().getServletContext(), mapping, request);
        }

		//	remove the form bean from the session
		request.getSession().removeAttribute(mapping.getName());

		//	forward the request back to the input page.
		return mapping.getInputForward();
	}

}
