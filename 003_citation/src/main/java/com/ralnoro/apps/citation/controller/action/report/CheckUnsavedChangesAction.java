/*
 * Tells the browser whether the session's current open report has unsaved changes by writing one
 * of two plain-text tokens as the response body. CHANGE is written only when the user is logged
 * on, the user's capabilities allow saving, and a current open report reports savable changes.
 * Every other case, including a RuntimeException raised during the check, writes NOCHANGE. The
 * writer is closed in every case, and the "checked" forward is returned.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class checks the session scoped OpenReportManager to determine if
 * there are unsaved changes on the current open report.
 */
public final class CheckUnsavedChangesAction extends CitationAction {

	/**
	 * The two values used as the whole response body.
	 */
	public static final String NOCHANGE = "noReportAlteration";
	public static final String CHANGE = "reportAltered";
	public static final String BEFORE_ACTION = "before_action";
	public static final String UNSAVED_CHANGES = "unsaved_changes";

	/**
	 * Using the session scoped OpenReportManager, access the current open
	 * report and determine if savable changes exist.  The result is written
	 * to the response as plain text, then the "checked" forward is returned.
	 */
	@Override
	public ActionForward doPerform(
		final ActionMapping mapping,
		final ActionForm form,
		final ActionErrors errors,
		final Log log,
		final HttpServletRequest  request,
		final HttpServletResponse response)
		throws IOException,
		ServletException {

		final SessionScopeManager sessionScopeManager =
			SessionScopeManager.getSessionScopeManager(request);

		final OpenReportManager openReportManager =
			OpenReportManager.getOpenReportManager(sessionScopeManager);
		final OpenReport openReport =
			openReportManager.getCurrentOpenReport();

		// One writer serves both the normal and the exception path; if it cannot be obtained, the
		// failure is only logged.
		Writer out = null;

		try {
			response.setContentType("text/plain;charset=UTF-8");
			out = response.getWriter();

		} catch (final IOException e) {
			sessionScopeManager.getLog(this).
			log(Log.ERROR, "Cannot obtain a writer from response.");
		}

		try {
			// The logon and save-permission checks come first, so the report is only asked about
			// savable changes for a user who could save it.
			if (sessionScopeManager.isLoggedOn() &&
				sessionScopeManager.getCapabilities().isSaveAllowed()) {
				if (  openReport != null && openReport.savableChangesExist() ) {

					log.log(Log.INFO, "model reports Unsaved Report.");
					out.write(CHANGE);

				} else {
					log.log(Log.INFO, "Report is saved, no changes.");
					out.write(NOCHANGE);
				}
			} else {
				log.log(Log.INFO, "Not logged on, no changes.");
				out.write(NOCHANGE);
			}
			out.flush();

		} catch (final RuntimeException re) {
			// A runtime failure during the check is answered with NOCHANGE rather than an error
			// status.
			log.log(Log.ERROR, "Report status unclear, exception caught while checking.");
			out.write(NOCHANGE);
		} finally {
			// Closing in the finally block releases the writer on every path; a failed close is
			// only logged.
			try {
				if (out != null)
					out.close();
			} catch (final IOException e) {
				sessionScopeManager.getLog(this).
				log(Log.ERROR, "Unable to close writer");
			}
		}
		// The body has already been written, so this forward follows the plain-text answer.
		return mapping.findForward("checked");
	}
}
