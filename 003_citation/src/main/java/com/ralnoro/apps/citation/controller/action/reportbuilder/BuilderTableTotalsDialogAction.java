/*
 * Handles the table totals dialog. openDialog finds the table in the current section, fills a
 * totals form bean from it and keeps the bean in the session under the mapping's form name, which
 * later requests then get as their form. applyDialog answers a plain-text query on whether
 * committing the totals would adjust POTs for OLAP totals, and for any other command type forwards
 * to the warnPOTDeletion mapping. closeDialog commits the bean and sets a success or failure
 * result code, returning to the input page either way.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableTotalsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The <code>BuilderTableTotalsDialogAction</code> class handles Action requests associated with the Table, Totals dialog.
 */
public class BuilderTableTotalsDialogAction extends CitationDialogAction
		implements ReportElementAdapterActionInterface {

	/**
	 * Apply command type requesting whether a POT deletion warning is needed.
	 */
	public final static String CONFIRM_POT_DELETION = "wrs_confirm_POT_deletion";

	/**
	 * The parameter name for this apply dialog request.
	 */
	public final static String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";

	/**
	 * Initializes the Table Totals Dialog with the bean properties.
	 * 
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {

		final SessionScopeManager sessionManager = SessionScopeManager
				.getSessionScopeManager(request);
		final OpenReport openReport = OpenReportManager
				.getCurrentOpenReport(sessionManager);

		CitationTable table = null;

		try {
			/*
			 * See what mode we are in (Report Builder, Viewer, Editor, Image,...etc)
			 */
			final int reportSessionMode = OpenReportManager
					.getReportSessionMode(sessionManager);

			// If report builder mode is active, then the visual element
			// parameter is not used
			final boolean isReportBuilderMode = OpenReport.REPORT_SESSION_MODE_VIEWER == reportSessionMode;

			final CitationSection currentSection = openReport
					.getCurrentCitationSection();

			// In the viewer session mode the table comes from the report element adapter found
			// from the request; otherwise visualElementIndex indexes the section's visual
			// elements. A non-table element fails the cast and reaches the catch below.
			if (isReportBuilderMode) {
				table = (CitationTable) currentSection
						.lookupReportElement(ReportElementActionManager.findReportElementAdapterInCurrentReport(
							request).getViewElement());
			} else {
				table = (CitationTable) currentSection.getVisualElement(visualElementIndex);
			}
			if (table == null) {
				return sendToErrorPage(new ActionMessage(
						"error.report.element.not.found.txt"), getServlet()
						.getServletContext(), mapping, request);
			}

		} catch (Exception expError) {
			return sendToErrorPage(expError,
					getServlet().getServletContext(), mapping,
					request);
		}

		BuilderTableTotalsDialogFormBean soTheBean = new BuilderTableTotalsDialogFormBean();
		soTheBean.initialize(table);
		// errors is the collection passed in by the caller, because initialize does not take it;
		// the bean is stored only when that collection holds no messages.
		if (errors.isEmpty()) {
			request.getSession().setAttribute(mapping.getName(), soTheBean);
			
			// Log the bean.
			log.log(Log.INFO, soTheBean);
			
			return mapping.getInputForward();
		}
		// Clear the form bean.
		request.getSession().removeAttribute(mapping.getName());
		// When errors holds messages, any earlier bean is dropped and the first queued message is
		// shown on the error page.
		return sendToErrorPage(errors.get().next(), getServlet()
				.getServletContext(), mapping, request);
	}

	/**
	 * <code>applyDialog()</code> answers whether committing the totals would adjust POTs for OLAP totals.
	 * 
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		log.log(Log.DEBUG, "ENTERING applyDialog()....");

		// Turns off HTTP caching so that each repeated query gets a fresh answer from the server.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);
		BuilderTableTotalsDialogFormBean soTheBean = (BuilderTableTotalsDialogFormBean) form;
		// Log the bean.
		log.log(Log.INFO, soTheBean);
		// Only a request whose APPLY_CMD_TYPE parameter equals CONFIRM_POT_DELETION gets the text
		// answer; any other value, or no parameter at all, falls through to the forward at the
		// end.
		if (CONFIRM_POT_DELETION.equals(request.getParameter(APPLY_CMD_TYPE))) {
			// Write out the response.
			Writer writer = null;
			try {
				response.setContentType("text/plain;charset=UTF-8");
				writer = response.getWriter();
				// The answer is the literal text [true] or [false]; for example, the client reads
				// [true] when the bean reports that a commit would adjust POTs.
				boolean setPOT = soTheBean.wouldAdjustPOTsForOlapTotals();
				if (setPOT) {
					writer.write("[true]");
				} else {
					writer.write("[false]");
				}
				writer.flush();
			} catch (Exception exp) {
				// A failure here is only logged: the client gets whatever was already written,
				// possibly nothing, and the method still returns null.
				log.log(Log.ERROR,
						"Unable to obtain POT warning information.");
			} finally {
				// The writer is closed in the finally block whether or not writing succeeded, and
				// a failure to close is logged as well.
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException ioExp) {
					log.log(Log.ERROR, "Unable to close writer");
				}
			}
			log.log(Log.DEBUG, "EXITING applyDialog()....");
			// null means the response has already been written, so Struts does no forwarding.
			return null;
		}

		log.log(Log.DEBUG, "EXITING applyDialog()....");
		// This forward is returned only when no confirmation text was written.
		return new ActionForward(mapping.findForward("warnPOTDeletion"));
	}

	/**
	 * Commits the totals settings when the dialog is closed.
	 * 
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {

		BuilderTableTotalsDialogFormBean formBean = (BuilderTableTotalsDialogFormBean) form;

		// Log the bean.
		log.log(Log.INFO, formBean);
		
		try {
			// When the commit succeeds, the session bean is dropped. When it throws, the bean
			// stays in the session, a generic totals failure message is queued and the exception
			// is logged.
			formBean.commit();
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_SUCCESS);
		} catch (Exception error) {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_FAILURE);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"wrs.controller.action.report.totals.process.close.dialog.failed.txt"));
			log.log(Log.ERROR, error);
		}
		return mapping.getInputForward();
	}
}
