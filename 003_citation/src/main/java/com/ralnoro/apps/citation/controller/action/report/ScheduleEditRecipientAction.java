package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;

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
 * Struts Action class to support the Schedule Wizard Add/Edit Recipient Dialog
 *  window.
 */
public class ScheduleEditRecipientAction extends CitationDialogAction {

    /**
     * Name of request parameter indication whether recipient should be added or updated
     * to the recipients list in the session form bean.
     */
    public static final String RECIPIENT_ACTION_PARM = "recipientAction";

    /**
     * Request parameter name used by the jsp to pass the key value of the current
     *  recipient.
     */
    public static final String RECIPIENT_ROW_KEY = "recipientKey";


    /*-------------------- START DIALOG METHODS -----------------------*/

	/**
	 * Provides customized opening-dialog processing.
	 * 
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
	 *
	 * @see CitationAction#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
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
		// The recipient rules bean must already be in the session under
		// "recipientRulesDialogForm". Without it, the key assignment below throws
		// NullPointerException.
		SessionScopeManager ssm								= 	SessionScopeManager.getSessionScopeManager(request);

		//	get the request action parm
		String recipientAction = request.getParameter(RECIPIENT_ACTION_PARM);
        //	get the key value of the recipient
        String key = request.getParameter(RECIPIENT_ROW_KEY);

		//	create the bean for use by the dialog jsp
		ScheduleEditRecipientDialogFormBean dialogFormBean
            = new ScheduleEditRecipientDialogFormBean();

		//	need the ScheduleRecipientRulesDialogFormBean to store the set of
		//	parameter name/value pairs that the recipient's email is buried within.
        //	get the bean itself
		ScheduleRecipientRulesDialogFormBean recipientRulesDialogFormBean
			= (ScheduleRecipientRulesDialogFormBean) session.getAttribute("recipientRulesDialogForm");
		// The key and the action come straight from request parameters. They are null when the
		// parameters are absent and are passed on without a check. The key is set on the parent
		// bean before that bean is handed to populateEditBean.
		recipientRulesDialogFormBean.setCurrentRecipientKey(key);

		//	set the recipient action for the dialog to work itself
        dialogFormBean.setAction(recipientAction);

		//	build the set of name value pairs contained within the recipient; a key that names no
		//	recipient of the list (one read before the list was saved) is shown, and no dialog opens
		ActionMessage problem = dialogFormBean.populateEditBean(recipientRulesDialogFormBean, ssm);
		if (problem != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, problem);
			session.removeAttribute(mapping.getName());
			return mapping.getInputForward();
		}

		//	log it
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
		ScheduleEditRecipientDialogFormBean dialogFormBean
            = (ScheduleEditRecipientDialogFormBean) form;

		//	log it
		log.log(
				Log.INFO,
				dialogFormBean);

    	//	get the recipient rules form bean from the session
        ScheduleRecipientRulesDialogFormBean recipientRulesDialogFormBean
			= (ScheduleRecipientRulesDialogFormBean) request.getSession().getAttribute("recipientRulesDialogForm");

		//	write the data back to the parent dialog
        try {
    		// The commit writes the edited recipient into the parent rules bean taken from the
    		// session. On a BurstException the error page is shown and this dialog's bean stays in
    		// the session. Only a successful commit removes it.
    		dialogFormBean.commit(recipientRulesDialogFormBean);
        } catch (BurstException bex) {
        	//	send the exception to the error page
            return sendToErrorPage(bex, getServlet().getServletContext(), mapping, request);
        }

		//	remove the form bean from the session and clear session attribute
		request.getSession().removeAttribute(mapping.getName());

		//	forward the request back to the input page.
		return mapping.getInputForward();
	}

}
