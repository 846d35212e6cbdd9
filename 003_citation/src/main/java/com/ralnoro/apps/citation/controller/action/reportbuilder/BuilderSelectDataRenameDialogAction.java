package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action for the select-data rename dialog. Open fills the form bean and shows the dialog;
 * close (its OK) opens Select data again, which takes the new name from the bean. Nothing is
 * committed here.
 */
public class BuilderSelectDataRenameDialogAction extends CitationDialogAction {
	/**
	 * Request parameter that carries the name shown when the dialog opens. If the parameter is
	 * absent, null reaches the bean.
	 */
	public static final String CURRENT_NAME_KEY = "name";

	/**
	 * Initializes the form bean with the current name and the visual element index.
	 * 
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {

		// The bean comes from Struts via the mapping, so the cast only holds if the mapping
		// declares this bean type.
		BuilderSelectDataRenameDialogFormBean formBean = (BuilderSelectDataRenameDialogFormBean) form;

		// Set the properties.
		formBean.initialize(
				request.getParameter(BuilderSelectDataRenameDialogAction.CURRENT_NAME_KEY),
			    String.valueOf(visualElementIndex));
		// the names and ticks pending in Select data's boxes, for Select data to show again
		request.getSession().setAttribute("builderSelectDataPending", new String[][] {request.getParameterValues("names"), request.getParameterValues("ticks")});

		// Log the bean.
		log.log(Log.INFO, formBean);

		return ServletUtils.makeActionForward(mapping);
	}

	/**
	 * Logs the form bean and opens Select data again, which takes the new name.
	 * 
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {

		BuilderSelectDataRenameDialogFormBean formBean = (BuilderSelectDataRenameDialogFormBean) form;

		// Log the bean.
		log.log(Log.INFO, formBean);

		return ServletUtils.makeRedirectForward("builderSelectData.do?renamed=true");
	}
	
}
