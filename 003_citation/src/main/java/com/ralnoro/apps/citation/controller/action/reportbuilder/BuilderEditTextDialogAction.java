package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderEditTextDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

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
 * Edits a text element of the current report section. openDialog builds the form bean itself, and
 * closeDialog commits it.
 */
public class BuilderEditTextDialogAction extends CitationDialogAction {
    /**
     * Method to take care of the opening of the dialog. This method is called
     * and the dialog looks for a href with DialogResponseConstants.OPEN_ACTION_KEY
     * in it.
     *
     * @param mapping           ActionMapping used to select this instance.
     * @param form              ActionForm (optional) The form bean for this
     * 							request (if any).
     * @param errors            Hold the error messages for this request.
     * @param log               Locale sensitive logging capability
     *                          associated with the session object for this
     *                          request.
     * @param request           	HttpServletRequest The request we are handling
     * @param response 				HttpServletResponse The response
     * @param dialogInstanceId 		int  The index of the dialog into
     * 							the form bean array.
     * @exception IOException 		if an input/output error occurs
     * @exception ServletException 	if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward openDialog(ActionMapping mapping, ActionForm form,
        ActionErrors errors, Log log,
        HttpServletRequest request,
        HttpServletResponse response,
        int dialogInstanceId) throws IOException,
             ServletException {
        HttpSession session = request.getSession();

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
	// A new bean is built on every open instead of using the incoming form, so edits from an
	// earlier open are not carried over.
	BuilderEditTextDialogFormBean beb = new BuilderEditTextDialogFormBean();
	beb.setSessionScopeManager(ssm);

	// Preconditions: the session holds "reportBuilderForm" with a current section.
	// dialogInstanceId is a visual element index whose element is a CitationText, or the cast
	// below throws ClassCastException.
	ReportBuilderFormBean builderForm =
	    (ReportBuilderFormBean)request.getSession().getAttribute(
		"reportBuilderForm");
	
	CitationSection section = builderForm.getCurrentSection();
	CitationText ct = (CitationText) section.getVisualElement(dialogInstanceId);
	beb.initialize(ct);
	log.log(Log.INFO,beb);
        // The bean is stored in the session under the mapping name, replacing any bean stored by
        // an earlier open.
        session.setAttribute(mapping.getName(),beb);

        return mapping.getInputForward();
    }

    /**
     * Method to take care of the closing of the dialog. 
     *
     * @param mapping           ActionMapping used to select this instance.
     * @param form              ActionForm (optional) The form bean for this
     * 							request (if any).
     * @param errors            Hold the error messages for this request.
     * @param log               Locale sensitive logging capability
     *                          associated with the session object for this
     *                          request.
     * @param request           	HttpServletRequest The request we are handling
     * @param response 				HttpServletResponse The response
     * @param dialogInstanceId 		int  The index of the dialog into
     * 							the form bean array.
     * @exception IOException 		if an input/output error occurs
     * @exception ServletException 	if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
        ActionErrors errors, Log log,
        HttpServletRequest request,
        HttpServletResponse response,
        int dialogInstanceId) throws IOException,
             ServletException {
	BuilderEditTextDialogFormBean beb = (BuilderEditTextDialogFormBean)form;
	log.log(Log.INFO,beb);


	// Save the properties
	ActionMessage errorMessage = beb.commit();
	// On success the session bean is removed, so the next open starts from the element again. On
	// failure it stays, keeping the user's entries for another try.
	if (errorMessage == null) {
	    request.getSession().removeAttribute(mapping.getName());
	    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
		    RC_SUCCESS);
	} else {
	    errors.add(ActionErrors.GLOBAL_MESSAGE, errorMessage);
	    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
		    RC_FAILURE);
	}
	return mapping.getInputForward();
    }

}
