/*
 * Drives the report builder's aggregation detail dialog through its open, apply and close steps.
 * Opening loads the dialog form from the current section of the reportBuilderForm bean stored in
 * the session. Apply either answers a POT deletion confirmation request by writing plain text
 * straight to the response and returning null, so Struts forwards nowhere, or returns a copy of
 * the warnPOTDeletion forward. Closing commits the dialog's choices and turns each reason the
 * resulting query is invalid into a global error message, localized to the session's locale.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderAggregationDetailDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.Reason;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderAggregationDetailDialogAction extends CitationDialogAction {

	/**
	 * Value of the APPLY_CMD_TYPE request parameter that selects the plain-text confirmation reply
	 * in applyDialog.
	 */
	public static final String CONFIRM_POT_DELETION = "wrs_confirm_POT_deletion";
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";

	/**
	 * Initializes the dialog form data from the current section of the report builder.
	 * 
	 * @return Dialog ActionForward.
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, 
			ActionForm form, ActionErrors errors, Log log,
		    HttpServletRequest request, HttpServletResponse response,
		    int dialogParameter
	) throws java.io.IOException, javax.servlet.ServletException {
		HttpSession session = request.getSession();
		BuilderAggregationDetailDialogFormBean aggregateForm = (BuilderAggregationDetailDialogFormBean) form; 
		// Read from the session under reportBuilderForm; if that attribute is absent, the next
		// line throws NullPointerException.
		ReportBuilderFormBean reportForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
		aggregateForm.initialize(reportForm.getCurrentSection());

		log.log(Log.INFO, aggregateForm);

		return ServletUtils.makeActionForward(mapping);
	}  // end openDialog()


	/** 
	 * Called when the user presses apply or OK in the dialog. Answers a POT
	 * deletion confirmation request with a plain text result.
	 * 
	 * @return the POT deletion warning forward
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, 
			ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response
	) throws java.io.IOException, javax.servlet.ServletException {
		log.log(Log.DEBUG, "ENTERING applyDialog()....");
        
		// HTTP caching is turned off so each confirmation request gets a fresh reply from the
		// server.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);

		BuilderAggregationDetailDialogFormBean aggregateForm = (BuilderAggregationDetailDialogFormBean) form; 
		log.log(Log.INFO, aggregateForm);

		if (CONFIRM_POT_DELETION.equals(request.getParameter(APPLY_CMD_TYPE))) {
			Writer pw = null;
			try {
				response.setContentType("text/plain;charset=UTF-8");
				pw = response.getWriter();
				// The body is always the literal text [false], a one-element array.
				pw.write("[" + false + "]");
				pw.flush();
			} catch (Exception e) {
				// A failure while writing is only logged; null is still returned, so the client
				// gets whatever was written, possibly nothing.
				log.log(Log.ERROR, "Unable to obtain POT warning information.");
			} finally {
				// A failure to close the writer is only logged and does not change the result.
				try {if (pw != null) { pw.close(); }} catch (IOException e) {log.log(Log.ERROR, "Unable to close writer");}
			}
			log.log(Log.DEBUG, "EXITING applyDialog()....");
			return null;
		}

		log.log(Log.DEBUG, "EXITING applyDialog()....");
		// This forward is returned only when no confirmation text was written.
		return new ActionForward(mapping.findForward("warnPOTDeletion"));
	}  // end applyDialog()


	/** 
	 * Commits the dialog into the form bean and records an error for each
	 * reason the resulting query is not valid.
	 *
	 * @return Dialog ActionForward.
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
		    HttpServletRequest request, HttpServletResponse response, int dialogParameter) throws java.io.IOException, javax.servlet.ServletException {
		final SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
		BuilderAggregationDetailDialogFormBean aggregateForm = (BuilderAggregationDetailDialogFormBean) form; 

		// Commit user choices to the form bean.
		try {
			// A commit failure adds a generic page-problem error and returns to the dialog without
			// checking the query's validity.
			aggregateForm.commit();
		} catch (Exception ex) {
			log.log(Log.WARN, ex);
			errors.add(org.apache.struts.action.ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.page.problem.txt"));
			return ServletUtils.makeActionForward(mapping);
		}

		if (!aggregateForm.isQueryValid()) {
			Reason reason;
			ActionMessage msg;
			Iterator<Reason> invalidReasons;

			// The generic error goes first, then one message per reason; the first reason is
			// prefixed with the two characters backslash and n.
			errors.add(org.apache.struts.action.ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.page.problem.txt"));

			int index = 0;
			invalidReasons = aggregateForm.getReasonsQueryNotValid().iterator();
			while (invalidReasons.hasNext()) {
				String reasonString;
				reason = invalidReasons.next();	
				reasonString = reason.getReasonString(sessionScopeMgr.getLocale());
				if (index == 0) {
					reasonString = "\\n" + reasonString;
				}
				// The localized reason text itself is passed as the ActionMessage key.
				msg = new ActionMessage(reasonString);
				errors.add(org.apache.struts.action.ActionMessages.GLOBAL_MESSAGE, msg);
				index++;
			}
		}

		log.log(Log.INFO, aggregateForm);
		// The same dialog forward is returned whether or not errors were added.
		return ServletUtils.makeActionForward(mapping);
	}  // end closeDialog()

}
