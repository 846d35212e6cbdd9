package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.RepairReportFormBean;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Repair dialog for a damaged report. Open reads what it can from the report into the form, apply
 * serves the convert-URL command, and close writes the form back.
 */
@Controller
public class RepairReportDialogController extends CitationDialogController 
{

	/**
	 * The convert-URL value is both a command and the name of the forward returned for it.
	 */
	public static final String APPLY_COMMAND = "applyCommand";
	public static final String APPLY_COMMAND_CONVERT_URL = "convertUrl";

	@RequestMapping("/repairReport.rest")
	public ModelAndView repairReport(@SessionAttribute(required=false, name="repairReportForm") RepairReportFormBean formBean,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/repairReport");
		// this calls the supermethod stub which calls the overridden methods
		return super.processRest(mapping, formBean, request, response);
	}

	/**
	 * 
	 * Reads the data from the damaged report and assigns it to the form
	 * 
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {

		final RepairReportFormBean repairReportForm = new RepairReportFormBean();
		CitationUrl reportUrl = null;
		String reportUrlString = request.getParameter("REPORT_ID");


		// Rejected content aborts the request with an IOException instead of opening the dialog.
		try {
			BeanValidator.validateGeneralStringContent(reportUrlString);
		} catch(BeanValidator.BeanValidatorXSSException e1) {
			throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
		}

		// A malformed REPORT_ID leaves reportUrl null and the form without a URL; the dialog still
		// opens.
		try {
			reportUrl = new CitationUrl(reportUrlString);
			repairReportForm.setReportUrl(reportUrl);
		} catch(CitationRepositoryException e) {
			// can not init form to published data.
		}

		// the form is stored in the session before it is initialized
		request.getSession().setAttribute(mapping.getName(), repairReportForm);

		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		SASReport sasReport = null;
		// If the report cannot be read, the form keeps only what was set above.
		try {
			sasReport = ReportUtil.readDamagedReport(reportUrl, sessionScopeManager);
		} catch(RendererException e) {
			// can not init the form with SASReport data.
		}

		if(sasReport != null) {
			repairReportForm.readForm(sasReport, sessionScopeManager);
		}
		logger.log(Log.INFO, repairReportForm);
		return new ModelAndView(mapping.getInputForward());
	}

	/**
	 * Handles the apply commands of the dialog. For the convert-URL command the
	 * path and name built from the report URL are written to the response as
	 * plain text.
	 * 
	 * @return the forward for the dialog or, for the convert-URL command, its
	 * dedicated forward.
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		logger.log(Log.DEBUG, "ENTERING applyDialog()....");
		ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
		final RepairReportFormBean repairReportForm = (RepairReportFormBean) form;

		// Any other command, including none, returns the input forward and writes nothing.
		final String command = request.getParameter(APPLY_COMMAND);
		/*
		 * build the file name from the absolute URL and return it to the
		 * caller (via a text/plain stream that contains the file name only)
		 */
		if(APPLY_COMMAND_CONVERT_URL.equals(command)) {
			actionForward = new ModelAndView(mapping.forward(APPLY_COMMAND_CONVERT_URL));
			String pathAndName = repairReportForm.convertUrlToPathAndName();
			// Write failures are only logged, and the convert-URL forward is still returned. The
			// writer is closed in all cases.
			PrintWriter out = null;
			try {
				// set the content type and get writer.
				response.setContentType("text/plain;charset=UTF-8");
				out = response.getWriter();
				out.write(pathAndName);
				out.flush();
			} catch(Exception e) {
				logger.log(Log.WARN, "RepairReportDialogController: Error writing response");
			} finally {
				if(out != null)
					out.close();
			}
		}

		logger.log(Log.DEBUG, "EXITING applyDialog()....");
		return actionForward;
	}

	/**
	 * Persists the form. Repository and report errors are logged and turn into RC_FAILURE instead
	 * of propagating; the input forward is returned either way.
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		final RepairReportFormBean repairReportForm = (RepairReportFormBean) form;

		try {
			repairReportForm.writeForm();
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

		} catch(CitationRepositoryException cre1) {
			logger.log(Log.WARN, cre1);
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		} catch(CitationReportException cre2) {
			logger.log(Log.WARN, cre2);
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		logger.log(Log.INFO, repairReportForm);
		return new ModelAndView(mapping.getInputForward());
	}

}
