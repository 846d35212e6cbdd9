package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTablePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;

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
 * The <code>BuilderTablePropertiesDialogAction</code> class handles the Action requests
 * associated with the table properties dialog.
 */
public class BuilderTablePropertiesDialogAction extends CitationDialogAction {

	/**
	 * <code>openDialog()</code> initializes the dialog bean for opening.
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
									ActionErrors errors, Log log,
									HttpServletRequest request,
									HttpServletResponse response,
									final int visualElementIndex)
			throws IOException, ServletException {
		// Any earlier bean is removed first, so an open that fails leaves no bean behind.
		request.getSession().removeAttribute(mapping.getName());
		final SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
		final OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionManager);
		CitationTable table = null;
		// Lookup, the cast to table and bean initialization share one try. Any exception from
		// them, including a non-table element, ends on the error page.
		try {
			// See what mode we are in (Report Builder, Viewer, Editor,
			// Image,...etc).
			final int reportSessionMode = OpenReportManager.getReportSessionMode(sessionManager);
			// If report builder mode is active, then the visual element parameter is not used
			final boolean isReportBuilderMode = OpenReport.REPORT_SESSION_MODE_VIEWER == reportSessionMode;

			final CitationSection currentSection = openReport.getCurrentCitationSection();

			if (isReportBuilderMode) {
				table = (CitationTable) currentSection.lookupReportElement(
						ReportElementActionManager.findReportElementAdapterInCurrentReport(request).
														getViewElement());
			}
			else {
				table = (CitationTable) currentSection.getVisualElement(visualElementIndex);
			}

			if (table == null) {
				return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"),
									   getServlet().getServletContext(), mapping, request);
			}

			// Create and initialize the form bean.
			BuilderTablePropertiesDialogFormBean soTheBean = new BuilderTablePropertiesDialogFormBean();
			soTheBean.initialize(table, request);

			// Log the bean.
			log.log(Log.INFO, soTheBean);

			// The bean is stored only after initialize succeeds.
			request.getSession().setAttribute(mapping.getName(), soTheBean);
			return mapping.getInputForward();
		}
		catch (Exception expError) {
			return sendToErrorPage(expError, getServlet().getServletContext(), mapping, request);
		}
	}

	/**
	 * <code>closeDialog()</code> commits the table properties.
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
									 ActionErrors errors, Log log,
									 HttpServletRequest request,
									 HttpServletResponse response,
									 final int visualElementIndex)
			throws IOException, ServletException {

		BuilderTablePropertiesDialogFormBean formBean = (BuilderTablePropertiesDialogFormBean) form;

		// Log the bean.
		log.log(Log.INFO, formBean);

		// If no data item is shown, the OLAP category/measure selection must be valid or empty.
		if (!formBean.isDataItemShown() && !formBean.isValidOrEmptyOLAP()) {
			// The message is filed under its own property rather than the global key.
			errors.add("notValidOLAP", new ActionMessage("error.olap.category_measure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
									RC_FAILURE);
			// This returns before commit, so the table is unchanged and the bean stays in the
			// session.
			return mapping.getInputForward();
		}

		try {
			formBean.commit();
			// The bean is removed only once commit has succeeded.
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute(	"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
						RC_SUCCESS);
			
		}
		catch (Exception error) {
			// A failed commit is logged, reported as an error message and flagged in the result
			// code, and the bean stays in the session.
			log.log(Log.ERROR, error);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(error.toString(), false));
			request.setAttribute(	"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
						RC_FAILURE);
		}
		return mapping.getInputForward();
	}
}
