/*
 * Backs the sort dialog for a report table. openDialog finds the target element in the current
 * open report and, when it is a table that is not a crosstab, fills a sort form bean from it. It
 * stores that bean in the session under the mapping's form name, so Struts hands the same bean
 * back as the form on the closing request. closeDialog copies the submitted sort settings into the
 * bean's sort list model, commits them and records success or failure as a request result code.
 * Both methods return to the mapping's input page.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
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

public class BuilderSortDialogAction extends CitationDialogAction {

		/**
		 * Request key made from the fully qualified class name, so it cannot clash with keys built
		 * the same way from other classes.
		 */
		public final static String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderSortDialogAction.class
				.getName()
				+ ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

		/**
		 * Creates and initializes the sort form bean for the selected table.
		 * 
		 */
		@Override
		public ActionForward openDialog(ActionMapping mapping, ActionForm form,
				ActionErrors errors, Log log, HttpServletRequest request,
				HttpServletResponse response, int visualElementIndex)
				throws IOException, ServletException {

			SessionScopeManager sessionManager = SessionScopeManager
					.getSessionScopeManager(request);

			// See what mode we are in (Report Builder, Viewer, Editor,
			// Image,...etc).
			final int reportSessionMode = OpenReportManager
					.getReportSessionMode(sessionManager);

			// Grab the current open report.
			final OpenReport openReport = OpenReportManager
					.getCurrentOpenReport(sessionManager);

			// If report builder mode is active, then the visual element parameter
			// is not used
			final boolean isReportBuilderMode = null != openReport
					&& OpenReport.REPORT_SESSION_MODE_VIEWER == reportSessionMode;

			// create the form bean
			BuilderSortDialogFormBean soTheBean = new BuilderSortDialogFormBean();

			// If report mode is active, find the report element adapter given the
			// request
			CitationReportElement ve = null;
			// The flag is false when no report is open; the getCurrentCitationSection call then
			// throws inside this try, and the catch turns that into the error page.
			try {
				CitationSection citationSection =  openReport
						.getCurrentCitationSection();

				// When the session mode equals the viewer constant, the element comes from the
				// report element adapter found from the request, and visualElementIndex is
				// ignored; otherwise the index picks the visual element of the current section.
				if (isReportBuilderMode) {
					ve = citationSection
							.lookupReportElement(ReportElementActionManager
									.findReportElementAdapterInCurrentReport(request)
									.getViewElement());
				} else {
					ve = citationSection.getVisualElement(visualElementIndex);
				}
			} catch (Exception e) {
				return sendToErrorPage(e, getServlet().getServletContext(),
						mapping, request);
			}

			// An element that is not a table leaves the bean uninitialized, but the bean is still
			// stored and shown below.
			if (ve instanceof CitationTable) {
				CitationTable table = (CitationTable) ve;
				// This exception is thrown outside any try block, so it leaves the method instead
				// of reaching the error page.
				if (table.isCrosstab()) {
					// No sort properties page for crosstabs
					throw new UnsupportedOperationException();
				}
				try{
					soTheBean.initialize(table);
				}catch (CitationReportException exp) {
					return sendToErrorPage(exp, getServlet().getServletContext(),
							mapping, request);
				}
			}

			// Stored under the mapping's form name so closeDialog receives this same bean as its
			// form argument.
			request.getSession().setAttribute(mapping.getName(), soTheBean);

			// Log the bean.
			log.log(Log.INFO, soTheBean);

			return mapping.getInputForward();
		}

		/**
		 * Applies the submitted sort settings and commits them.
		 * 
		 */
		@Override
		public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
				ActionErrors errors, Log log, HttpServletRequest request,
				HttpServletResponse response, int visualElementIndex)
				throws IOException, ServletException {

			BuilderSortDialogFormBean formBean = (BuilderSortDialogFormBean) form;
			// The sort list model has been held by the bean since openDialog and holds the pending
			// sort order.
			final SortListAdapter sralOrder = (SortListAdapter) formBean.getSelector()
			.getSelectorModel();
			SortRequestProperties soTheProps = new SortRequestProperties();
			// Copies the submitted command parameters onto the properties bean; the empty prefix
			// means the parameter names are matched as they stand.
			BaseUtil.applySingleCommandAttributes(request, soTheProps, "");
			sralOrder.populate(soTheProps);
			// commit signals failure through the EXCEPTION_OCCURRED entry of the returned map
			// rather than by throwing.
			Map map = sralOrder.commit();
			if (map.get("EXCEPTION_OCCURRED") != null) {
				errors
						.add(
								ActionErrors.GLOBAL_MESSAGE,
								new ActionMessage(
										"error.sort.priority.listing.commit.failure.txt"));
				request.setAttribute(
						"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
								RC_FAILURE);
				log.log(Log.ERROR, map.get("EXCEPTION_OCCURRED"));
			} else {
				// Only a successful commit removes the bean, so after a failure the bean stays in
				// the session with the user's settings and the error message is shown.
				request.getSession().removeAttribute(mapping.getName());
				request.setAttribute(
						"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
						RC_SUCCESS);
			}
			return mapping.getInputForward();
		}
}
