/*
 * Handles the open and close steps of the Import Query dialog without changing any report state.
 * Both steps only cast the submitted form, log it and forward through
 * ServletUtils.makeActionForward. Neither step initializes or commits the form, touches the
 * session or sets a result code.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImportQueryDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for the Builder Import Query Dialog.
 * 
 */
public class BuilderImportQueryDialogAction extends CitationDialogAction {
	public ActionForward openDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logger, HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId)
    throws IOException, ServletException {
		BuilderImportQueryDialogFormBean queryNamesDialogFormBean = (BuilderImportQueryDialogFormBean)actionForm;
		logger.log(Log.INFO, queryNamesDialogFormBean);

		return ServletUtils.makeActionForward(actionMapping);
	}	

	/**
	 * Closing does no validation or commit here, so whatever the form holds is only logged before
	 * the forward.
	 */
	public ActionForward closeDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logger, HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId)
    throws IOException, ServletException {
		BuilderImportQueryDialogFormBean queryNamesDialogFormBean = (BuilderImportQueryDialogFormBean)actionForm;
		logger.log(Log.INFO, queryNamesDialogFormBean);

		return ServletUtils.makeActionForward(actionMapping);
	}
}
