/*
 * Opens and closes a dialog that assigns group breaks to a stored-process element of the current
 * open report. Opening looks up the visual element at the given index in the current section,
 * builds and initializes a form from it, and stores that form in the session under the mapping's
 * name. Closing commits the form, removes the session attribute on success and records a success
 * or failure result code in the request. The open step must run before the close step, since
 * closing works on the form that opening placed in the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handle the assignment of group breaks to Stored Process content within the Report Builder.
 */
public class AssignGroupBreaksToStoredProcessAction extends CitationDialogAction {

	/**
	 * Constructor
	 */
	public AssignGroupBreaksToStoredProcessAction() {
	}
	

    /**
     * A missing element sends the user to an error page. Any exception, including a failed cast
     * when the element is not a CitationProcessContainer, also goes to the error page.
     */
    @Override
    public ActionForward openDialog(
    		final ActionMapping mapping, final ActionForm form, final ActionErrors errors, final Log log,
            final HttpServletRequest request, final HttpServletResponse response, final int index) 
            throws IOException, ServletException {

        try {
         	final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        	final CitationProcessContainer cpc = (CitationProcessContainer)OpenReportManager.getCurrentOpenReport(ssm)
        			.getCurrentCitationSection().getVisualElement(index);
        	if (cpc == null) {
        		final ActionMessage m = new ActionMessage("error.report.element.not.found.txt");
        		return sendToErrorPage(m, getServlet().getServletContext(), mapping, request);
        	}
        	
    		final AssignGroupBreaksToStoredProcessForm asgbForm = new AssignGroupBreaksToStoredProcessForm();
    		asgbForm.initialize(cpc, ssm);
    		// Stored under the mapping's name, the same key that closeDialog and the catch block
    		// below remove.
    		request.getSession().setAttribute(mapping.getName(), asgbForm);
    		
        } catch (final Exception ex) {
        	// Removes any form stored before the failure, so no half-initialized form is left in
        	// the session.
        	request.getSession().removeAttribute(mapping.getName());
            return sendToErrorPage(ex, getServlet().getServletContext(), mapping, request);
        }

        return mapping.getInputForward();
    }
    
	@Override
	public ActionForward closeDialog(final ActionMapping mapping, final ActionForm form, 
			final ActionErrors errors, final Log log, final HttpServletRequest request, final HttpServletResponse response, final int index) 
			throws IOException, ServletException {

		// Assumes the form passed in is the AssignGroupBreaksToStoredProcessForm created by
		// openDialog.
		final AssignGroupBreaksToStoredProcessForm asgbForm = (AssignGroupBreaksToStoredProcessForm)form;

    	log.log(Log.INFO, asgbForm);
    
        try {
        	// The session attribute is removed only after a successful commit; on failure the form
        	// stays in the session, so the dialog can show again with the error.
        	asgbForm.commit();
        	request.getSession().removeAttribute(mapping.getName());
        	// The request attribute key is written as a literal string and must match the key
        	// callers read the result code from.
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        	
        } catch (final Exception ex) {
        	log.log(Log.ERROR, ex);
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        	errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.on.page.txt")); 
        }

        // Both success and failure return the input forward; callers tell them apart by the result
        // code attribute.
        return mapping.getInputForward();
	}

}
