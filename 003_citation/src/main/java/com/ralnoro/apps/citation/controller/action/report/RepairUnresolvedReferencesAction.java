package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RepairUnresolvedReferencesForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Resumes a deferred request once the user has confirmed or denied repairing unresolved
 * references. The form holds both continuation points.
 */
public final class RepairUnresolvedReferencesAction extends CitationAction {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The optional ActionForm bean for this request (if any)
	 * @param errors
	 *            _errors to return back to the user
	 * @param log
	 *            Citation logger
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            the respose associated with the request.
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// The form is read from the session under the mapping's name, not taken from the form
		// argument.
		RepairUnresolvedReferencesForm f = (RepairUnresolvedReferencesForm) request.getSession().getAttribute(mapping.getName());

		// A repeated call finds no form, or a new one without locations: the first call already ran
		// the deferred request, so the current report is shown again in its mode.
		if (f == null || f.getRepairDeniedLocation() == null) {
			return ServletUtils.makeRedirectForward(OpenReport.REPORT_SESSION_MODE_BUILDER == OpenReportManager.getReportSessionMode(SessionScopeManager.getSessionScopeManager(request))
				? OpenReportTransactionAssembler.createLinkToOpenCurrentReportInBuilder() : OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer());
		}

		// Continue with the confirmed location if the repair was confirmed, otherwise with the denied location.
		RequestMemento requestMemento = f.isRepairConfirmed() ? f.getRepairConfirmedLocation() : f.getRepairDeniedLocation();
		return _processWork(requestMemento, request, mapping);
	}

	/**
	 * Prepare the deferred work peice of this transaction and then return an
	 * ActionForward to switch control to the next request in the next to the
	 * stream.
	 * 
	 * @param repairActionMemento
	 *            memento for the request to continue with
	 * @param request
	 *            the http request
	 * @param mapping
	 *            the action mapping
	 * @return the next action forward
	 */
	private ActionForward _processWork(RequestMemento repairActionMemento, HttpServletRequest request, ActionMapping mapping) {

		// Prepare the work request
		_prepareWorkRequest(repairActionMemento, request);

		// Remove the form
		request.getSession().removeAttribute(mapping.getName());

		// The "deferredRequestHandler" forward must be defined for this mapping; it continues with
		// the path and parameters stored on the WorkRequest. Removing the form above is harmless
		// because the memento was already taken from it.
		return mapping.findForward("deferredRequestHandler");
	}

	/**
	 * Apply the deferred work to the work request. This copies over the
	 *            deferred request path and parameters.
	 * @param repairActionMemento
	 * @param request
	 */
	private void _prepareWorkRequest(RequestMemento repairActionMemento, HttpServletRequest request) {

		// Add tasks to the work request
		WorkRequest workRequest = SessionScopeManager.getSessionScopeManager(request).getWorkRequest();
		// Overwrites any path and parameters previously deferred on this session's WorkRequest.
		workRequest.setDeferredRequestPath(repairActionMemento.getRequestURL());
		workRequest.setDeferredRequestParameters(repairActionMemento.getParameterMap());
	}
}
