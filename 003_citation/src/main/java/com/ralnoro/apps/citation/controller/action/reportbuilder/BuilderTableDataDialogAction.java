/*
 * Drives the data item selection dialog for a table. openDialog locates the table in the current
 * section and gives it a data model from the section's parent data selection when it has none. It
 * then wraps a crosstab or list selector model in a single-tree selector panel, which a
 * session-scoped form bean holds. Each applyDialog request runs one selector command against that
 * model and writes script commands straight to the response. closeDialog commits the selection
 * built up by those commands and records the outcome as a result code.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelCrosstab;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelList;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTable;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderTableDataDialogAction extends CitationDialogAction
		implements ReportElementAdapterActionInterface {

	/**
	 * Builds the data item selector panel for the selected table.
	 * 
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {
		// Clear the form bean.
		request.getSession().removeAttribute(mapping.getName());
		SessionScopeManager sessionManager = SessionScopeManager
				.getSessionScopeManager(request);

		// Grab the current open report.
		final OpenReport openReport = OpenReportManager
				.getCurrentOpenReport(sessionManager);

		CitationTable table = null;
		CitationSection currentSection;
		BuilderTableDataDialogFormBean soTheBean = new BuilderTableDataDialogFormBean();

		try {
			// See what mode we are in (Report Builder, Viewer, Editor, Image,...etc).
			final int reportSessionMode = OpenReportManager
					.getReportSessionMode(sessionManager);

			// If report builder mode is active, then the visual element parameter
			// is
			// not used
			final boolean isReportBuilderMode = OpenReport.REPORT_SESSION_MODE_VIEWER == reportSessionMode;
			currentSection = openReport
					.getCurrentCitationSection();
			if (isReportBuilderMode) {
				// In the viewer session mode the table comes from the report element adapter found
				// from the request; in every other mode visualElementIndex picks it. A non-table
				// element makes the cast throw, and the catch below turns that into the error
				// page.
				table = (CitationTable) currentSection
						.lookupReportElement(ReportElementActionManager
								.findReportElementAdapterInCurrentReport(request)
								.getViewElement());

			} else {
				table = (CitationTable) currentSection
						.getVisualElement(visualElementIndex);
			}

			// A missing element gets its own not-found message rather than the generic exception
			// page.
			if (table == null) {
				return sendToErrorPage(new ActionMessage(
						"error.report.element.not.found.txt"), getServlet()
						.getServletContext(), mapping, request);
			}
		} catch (Exception e) {
			return sendToErrorPage(e, getServlet().getServletContext(), mapping,
					request);
		}
		try {
			// A table with no data model gets a new one only when a parent data selection exists.
			// The check reads that selection through the table's own section, while the new model
			// is built from currentSection's selection.
			if (table.getDataModel() == null
					&& table.getSection().getParentDataSelectionForVisualElement() != null) {
				table.newDataModel(currentSection
						.getParentDataSelectionForVisualElement());
			}
		} catch (Exception exp) {
			return sendToErrorPage(exp, getServlet().getServletContext(), mapping,
					request);
		}
		// The request and response given here stay in the panel after openDialog returns;
		// applyDialog sets its own before processing.
		SingleTreeDataItemSelectorPanel selectorPanel = new SingleTreeDataItemSelectorPanel();
		selectorPanel.setLocale(sessionManager.getLocale());
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);
		selectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");

		DataItemSelectorModelTable selectorModel = null;

		// Crosstabs and list tables use different selector models, and the panel takes either
		// through the shared DataItemSelectorModelTable type.
		if (table.isCrosstab()) {
			selectorModel = new DataItemSelectorModelCrosstab(table,
					sessionManager);

		} else {
			selectorModel = new DataItemSelectorModelList(table, sessionManager);
		}
		selectorPanel.setSelectorModel(selectorModel);
		soTheBean.setSelectorPanel(selectorPanel);

		// Stored under the mapping's form name so later apply and close requests receive this bean
		// as their form.
		request.getSession().setAttribute(mapping.getName(), soTheBean);

		// Log the bean.
		log.log(Log.INFO, soTheBean);

		return mapping.getInputForward();
	}

	/**
	 * Processes a selector command and writes the remote script commands.
	 * 
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		// Before performing any other activities, set the correct response content type.
		response.setContentType("text/html; charset=UTF-8");

		BuilderTableDataDialogFormBean formBean = (BuilderTableDataDialogFormBean) form;
		SingleTreeDataItemSelectorPanel panel = formBean.getSelectorPanel();

		// Save the response and request for later use in the panel.
		panel.setRequest(request);
		// The panel needs the live request and response while it processes and writes, and both
		// normal return paths below clear them again.
		panel.setResponse(response);

		// Apply the command parameters using the panel's parameter prefix.
		SelectorProcessInterface selectorModel = (SelectorProcessInterface) panel
				.getSelectorModel();
		// Command parameters are read under the panel's parameter prefix and copied onto the
		// model's properties bean.
		BaseUtil.applySingleCommandAttributes(request, selectorModel
				.getPropertiesBean(), panel.getParameterPrefix());

		// process runs the command and signals failure through the EXCEPTION_OCCURRED map entry;
		// on success the same map is passed to the panel.
		Map map = selectorModel.process();
		if (map.get("EXCEPTION_OCCURRED") != null) {
			// Reset the request and response in the panel.
			panel.setRequest(null);
			panel.setResponse(null);
			return sendToErrorPage(map.get("EXCEPTION_OCCURRED"), getServlet()
					.getServletContext(), mapping, request);
		}
		// The panel gets the result map before it writes its script commands, so the commands
		// written below follow from this command's result.
		panel.contentsChanged(map);

		// Write out the remote commands.
		panel.writeRemoteScriptCommands(response.getWriter());

		// Reset the request and response in the panel.
		panel.setRequest(null);
		panel.setResponse(null);
		// Returning null tells Struts the response is already complete, because the script
		// commands were written to it directly.
		return null;
	}

	/**
	 * Commits the data item selection.
	 * 
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {

		BuilderTableDataDialogFormBean formBean = (BuilderTableDataDialogFormBean) form;

		// Log the bean.
		log.log(Log.INFO, formBean);

		// The commit goes to the model the panel has held since openDialog, including the changes
		// made by earlier applyDialog requests.
		Map map = ((SelectorCommitInterface) formBean.getSelectorPanel()
				.getSelectorModel()).commit();
		if (map.get("EXCEPTION_OCCURRED") != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"error.table.data.commit.failure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_FAILURE);

			// Log the exception.
			log.log(Log.ERROR, map.get("EXCEPTION_OCCURRED"));
		} else {
			// Only a successful commit removes the bean; after a failure it stays in the session
			// along with the error message and the failure result code.
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_SUCCESS);
		}

		return mapping.getInputForward();
	}
}
