/*
 * Serves the emailed-reports dialog through one REST mapping and hands control to the inherited
 * dialog processing, which calls the open, apply and close hooks overridden here. Opening reads a
 * REPORT_ID parameter into the session-held form bean and loads its list of emailed reports.
 * Applying removes the selected report when the mode parameter is remove. Closing in view mode
 * gets the selected report's URL, checks it with the bean validator, escapes it for JavaScript and
 * stores it in the HTTP session. The apply and close paths set a success or failure result code as
 * a request attribute before forwarding to the mapping's input view.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.report.EmailedReportsDialogFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class EmailedReportsDialogController extends CitationDialogController {
	/**
	 * The form comes from a session attribute and may be null when none is stored, because it is
	 * not required; the mapping is looked up under the path without the .rest suffix.
	 */
	@RequestMapping("/emailedReports.rest")
	public ModelAndView emailedReports(
			@SessionAttribute(required = false, name = "emailedReportsDialogForm") EmailedReportsDialogFormBean form,
			HttpServletRequest request,  HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/emailedReports");
		return super.processRest(mapping, form, request, response);
	}

	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		
		EmailedReportsDialogFormBean emailedReportsDialogForm = (EmailedReportsDialogFormBean) form;

		String urlStr = null;

		// Exceptions from reading the parameter or loading the list are only logged, so the dialog
		// still forwards to its input view with whatever the form already held.
		try {
			urlStr = request.getParameter("REPORT_ID");
			try {
				// The URL is set on the form before the list is initialized; a missing or empty
				// REPORT_ID leaves the form unchanged apart from the warning.
				if (!CommonUtils.isEmpty(urlStr)) {
					emailedReportsDialogForm.setUrl(urlStr);

					emailedReportsDialogForm.initializeEmailedReportsList(smgr, logger);
				} else { 
					logger.log(Log.WARN, "URL missing or invalid");
				}
			} catch (Exception e) {
				logger.log(Log.ERROR, e);
			}
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
		}

		return new ModelAndView(mapping.getInputForward());
	}
	
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		
		boolean status = true;

		EmailedReportsDialogFormBean emailedReportsDialogForm = (EmailedReportsDialogFormBean) form;

		logger.log(Log.INFO, emailedReportsDialogForm);

		String emailedReportsMode = request.getParameter("emailedReportMode");
		
		try {
			String selectedReport = emailedReportsDialogForm.getSelectedReport();
	
			// A blank or whitespace-only selection yields a failure code, while a selection with
			// any mode other than remove (case ignored) leaves the form unchanged and reports
			// success.
			if (!CommonUtils.isEmptyOrWhiteSpace(selectedReport)) {
				if (emailedReportsMode.equalsIgnoreCase("remove")) {
					emailedReportsDialogForm.removeSelectedReport(smgr, logger);
				}
			} else {
				status = false;
			}
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			status = false;
		}

		if (status) {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}

		return new ModelAndView(mapping.getInputForward());
	}

	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		boolean status = true;

		EmailedReportsDialogFormBean emailedReportsDialogForm = (EmailedReportsDialogFormBean) form;

		logger.log(Log.INFO, emailedReportsDialogForm);

		String emailedReportsMode = request.getParameter("emailedReportMode");

		try {
			String selectedReport = emailedReportsDialogForm.getSelectedReport();
	
			// Only view mode with a non-empty selection leaves early through the helper; every
			// other case, including an empty selection, falls through and reports success unless
			// an exception was caught.
			if (!CommonUtils.isEmpty(selectedReport)) {
				if (emailedReportsMode.equalsIgnoreCase("view")) {
					if (!CommonUtils.isEmpty(emailedReportsDialogForm.getSelectedReport())) {
						CitationUrl emailedReportUrl = emailedReportsDialogForm.findSelectedUrl();
						// The selected report's URL object is turned into its string form and kept
						// on the form, where the helper reads it back.
						emailedReportsDialogForm.setSelectedReportUrl(emailedReportUrl.toUrlStr());
						// An IllegalArgumentException from the helper's content check is caught
						// below, logged, and turned into a failure result code.
						return _processOpenEmailedReportCloseDialogRequest(emailedReportsDialogForm, request, mapping, errors);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			status = false;
		}

		if (status) {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}

		return new ModelAndView(mapping.getInputForward());
	}

	private ModelAndView _processOpenEmailedReportCloseDialogRequest(
			EmailedReportsDialogFormBean emailedReportsDialogForm, HttpServletRequest request, ActionMappingEntity mapping,
			ActionErrorObjects errors) {

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		// check that url does not have any XSS content
		String reportUrlStr = emailedReportsDialogForm.getSelectedReportUrl();

		// The content check runs before the blank check, and a validator rejection becomes an
		// IllegalArgumentException, so rejected content never reaches the session.
		try {
			BeanValidator.validateGeneralStringContent(reportUrlStr);
		} catch (BeanValidator.BeanValidatorXSSException e) {
			throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
		}

		String encodedReportUrlStr = "";

		// A blank URL stores nothing, leaving any earlier session value under this key in place.
		if (!CommonUtils.isEmptyOrWhiteSpace(reportUrlStr)) {
			encodedReportUrlStr = ViewUtils.escapeForJavaScript(reportUrlStr);
			
			HttpSession httpSession = smgr.getHttpSession();

			httpSession.setAttribute("emailedReportUrlToOpen", encodedReportUrlStr);
		}

		// The result code here depends only on the errors collected by the caller, not on whether
		// a URL was stored.
		if (errors.isEmpty()) {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		
		return new ModelAndView(mapping.getInputForward());
	}
}
