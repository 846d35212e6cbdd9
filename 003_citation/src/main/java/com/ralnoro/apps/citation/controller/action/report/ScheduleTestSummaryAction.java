package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Runs a test distribution for the schedule wizard, either sent or only viewed. It then forwards
 * to the test results page or back to the input page.
 */
public final class ScheduleTestSummaryAction extends CitationAction {

    /**
     * Parameter name indicating whether a test should be sent through the
     * distribution pipeline or just viewed.
     */
	public static final String SEND_EMAIL			= "SEND_EMAIL";

	/**
	 * Parameter name indicating whether control goes to the test results page
	 *  after the send instead of back to the input page.
	 */
	public static final String NO_DIALOG			= "NO_DIALOG";

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has already
	 * been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public ActionForward doPerform(	ActionMapping mapping,
									ActionForm form,
									ActionErrors errors,
									Log log,
				                    HttpServletRequest request,
				                    HttpServletResponse response
				                 	)
				           throws IOException, ServletException {

		//	see if the SEND_EMAIL parm is on the request
		String sendEmailParm = request.getParameter(SEND_EMAIL);
		// Only the value "true", in any letter case, turns on sending. An absent or different
		// value means the test is only viewed.
		boolean sendEmail = (sendEmailParm != null && sendEmailParm.compareToIgnoreCase("true")==0);
		String n = request.getParameter(NO_DIALOG);


		//	get the form bean
    	ScheduleWizardFormBean scheduleWizardFormBean = (ScheduleWizardFormBean) form;

		//	the destination must pass the check the wizard's Next makes; if not, its messages go back to the page
		if (!ScheduleWizardFormBean.checkDestination(scheduleWizardFormBean, SessionScopeManager.getSessionScopeManager(request), errors)) {
			return mapping.getInputForward();
		}

		//	send the request to the model through the bean
   	    try {
			// Both flags are cleared only after the test distribution succeeds. On a
			// BurstException they keep their values and the error page is shown.
			scheduleWizardFormBean.startTestDistribution(sendEmail);
			//	turn off the flags
			scheduleWizardFormBean.setSendTestDistribution(false);
			scheduleWizardFormBean.setViewTestDistribution(false);
	   	} catch (BurstException be) {
 	    	//	if error, route the request to the error page
      		return sendToErrorPage(be, getServlet().getServletContext(), mapping, request);
	    }

	       // NO_DIALOG is read the same way. "true" in any case goes to
	       // "/scheduleWizardTestResults.do", and anything else returns to the input page.
	       return ((n != null && n.compareToIgnoreCase("true")==0)
					? ServletUtils.makeActionForward("/scheduleWizardTestResults.do")
					: mapping.getInputForward());
    }

}
