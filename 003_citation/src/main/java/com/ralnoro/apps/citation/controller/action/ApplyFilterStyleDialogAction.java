package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.AppliedFilterStyleFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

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
 * Class that controls the actions of the Apply Filter Style Dialog
 * 
 */
public class ApplyFilterStyleDialogAction extends CitationDialogAction {
	/**
	 * Create the form bean and populate the bean with the filter style
	 * properties
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm to populate.
	 * @param errors
	 *            The action errors to store any errors
	 * @param log
	 *            The log instance
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * @return An ActionForward instance describing where and how control
	 *         should be forwarded, or null if the response has already been
	 *         completed.
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex)
			throws IOException, ServletException {
		// The input forward is returned only on success; any failure below goes to the error page
		// instead.
		ActionForward dialogForward = mapping.getInputForward();

		log.log(Log.DEBUG, "Initializing form bean for dialog", mapping
				.getName());
		AppliedFilterStyleFormBean formBean = new AppliedFilterStyleFormBean();

		try {
			// Any failure while finding the open report or filling the bean is caught below and
			// sends the user to the error page.
			SessionScopeManager sessionScopeManager = CitationAction
					.getSessionScopeManager(request);
			OpenReport openReport = OpenReportManager
					.getCurrentOpenReport(sessionScopeManager);

			// The bean is stored in the session under the mapping name only after population
			// succeeds, so a failed open leaves no half-filled bean behind.
			AppliedFilterStyleFormBean.populateFormBean(openReport, formBean,
					sessionScopeManager);

			//put the bean in session scope
			request.getSession().setAttribute(mapping.getName(), formBean);
		} catch (Exception e) {
			ActionMessage am = new ActionMessage(
					"properties.dialog.initialization.failed.fmt.txt", e);
			return sendToErrorPage(am, getServlet().getServletContext(),
					mapping, request);
		} finally {
			// Runs on both paths, so the bean is logged even when population failed part way.
			log.log(Log.INFO, formBean);
		}
		return dialogForward;
	}

	/**
	 * Apply the filter style properties to the report
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm to populate.
	 * @param errors
	 *            The action errors to store any errors
	 * @param log
	 *            The log instance
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * 
	 * @return An ActionForward instance describing where and how control
	 *         should be forwarded, or null if the response has already been
	 *         completed.
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex)
			throws IOException, ServletException {
		// The dialog returns to its input forward whether or not the commit worked; the result
		// code attribute tells the page which happened.
		ActionForward dialogForward = mapping.getInputForward();
		
		AppliedFilterStyleFormBean formBean = (AppliedFilterStyleFormBean) form;
		
		OpenReport openReport = OpenReportManager
					.getCurrentOpenReport(getSessionScopeManager(request));
		
		try {
			ReportStyleManager styleMgr = openReport.getCitationReport()
					.getStyleManager();
			// Text colour is set before border colour; if the first call fails, the border colour
			// is not applied either.
			styleMgr.setTextColorForViewElementFilterInfo(formBean
					.getFilterTextColor());
			styleMgr.setBorderColorForViewElementFilterInfo(formBean
					.getFilterBorderColor());
		} catch (Exception e) {
			log.log(Log.ERROR, "Error getting ReportControl", mapping
					.getName());
			// Errors are only collected here; the base class saves them into the request after
			// doPerform returns.
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"error.report.properties.commit.changes.failed.txt"));
		}	


		// If no errors occurred, the dialog is done.
		if (errors.isEmpty()) {
			// The result code is set in every case so the page can tell a finished dialog from a
			// failed commit.
			request.setAttribute(CitationAction.RESULT_CODE_KEY,
					RC_SUCCESS);
			// On failure the bean stays in the session so the dialog can be shown again with the
			// entered colours.
			request.getSession().removeAttribute(mapping.getName());
		} else {
			request.setAttribute(CitationAction.RESULT_CODE_KEY,
					RC_FAILURE);
		}

		log.log(Log.INFO, form);
		
		return (dialogForward);

	}
}
