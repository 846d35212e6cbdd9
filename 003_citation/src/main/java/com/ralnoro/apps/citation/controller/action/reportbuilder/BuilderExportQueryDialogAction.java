package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExportQueryDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Neither method changes any state. Both log the form and return the forward built by
 * ServletUtils.makeActionForward.
 */
public class BuilderExportQueryDialogAction extends CitationDialogAction {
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

	// The cast requires the mapping's form to be a BuilderExportQueryDialogFormBean, or it throws
	// ClassCastException.
	BuilderExportQueryDialogFormBean beb =
	    (BuilderExportQueryDialogFormBean)form;
	log.log(Log.INFO,beb);

	// The same forward is built for open and close, so both return to the page chosen by the
	// mapping.
	return ServletUtils.makeActionForward(mapping);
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
	// Closing uses the same cast as opening and has the same form-class requirement.
	BuilderExportQueryDialogFormBean beb = (BuilderExportQueryDialogFormBean)form;
	log.log(Log.INFO,beb);

	return ServletUtils.makeActionForward(mapping);
    }

}
