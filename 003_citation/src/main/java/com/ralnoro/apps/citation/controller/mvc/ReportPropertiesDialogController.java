/*
 * Serves the report properties dialog through three REST routes. Each route looks up its action
 * mapping and passes the session form to processRest. openDialog fills a new form bean from the
 * session's current open report and stores it in the session under the mapping's name. applyDialog
 * answers a request for default graph colors for a chosen style with a JSON object. closeDialog
 * copies the edited values back into the open report, sets a success or failure result code on the
 * request, and removes the form from the session only on success.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportDescriptionManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ReportPropertiesDialogController extends CitationDialogController {

	/**
	 * Request parameter that names the apply command. It is compared case-insensitively with
	 * APPLY_CMD_GET_DEFAULT_COLORS.
	 */
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
	public static final String APPLY_CMD_GET_DEFAULT_COLORS = "GET_DEFAULT_COLORS";

	/**
	 * Request parameter holding the style scheme id that applyDialog validates and assigns to the
	 * form before recomputing colors.
	 */
	public static final String REPORT_STYLE = "REPORT_STYLE";

	/**
	 * The three handlers differ only in the mapping path they look up. The form argument is null
	 * when the session holds no "reportPropertiesForm".
	 */
	@RequestMapping("/openReportProperties.rest")
	public ModelAndView openReportProperties(@SessionAttribute(required=false, name="reportPropertiesForm") ReportPropertiesFormBean reportPropertiesForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openReportProperties");
		return super.processRest(mapping, reportPropertiesForm, request, response);
	}
	
	@RequestMapping("/getNewDefaultColors.rest")
	public ModelAndView getNewDefaultColors(@SessionAttribute(required=false, name="reportPropertiesForm") ReportPropertiesFormBean reportPropertiesForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/getNewDefaultColors");
		return super.processRest(mapping, reportPropertiesForm, request, response);
	}

	@RequestMapping("/saveReportProperties.rest")
	public ModelAndView saveReportProperties(@SessionAttribute(required=false, name="reportPropertiesForm") ReportPropertiesFormBean reportPropertiesForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/saveReportProperties");
		return super.processRest(mapping, reportPropertiesForm, request, response);
	}

	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		// This is the normal result; it is replaced by the error-page forward if initialization
		// throws.
		ModelAndView outForward = new ModelAndView(mapping.getInputForward());
		logger.log(Log.DEBUG, "Initializing form bean for dialog", mapping.getName());
		final ReportPropertiesFormBean formBean = new ReportPropertiesFormBean();
		try {

			SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
			OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
			ReportPropertiesFormBean.populateFormBean(openReport, formBean, sessionScopeManager);
			// The form is stored only after population succeeds, so a failed initialization puts
			// no new form into the session.
			request.getSession().setAttribute(mapping.getName(), formBean);
		} catch(Exception exc) {
			// Any exception, including a runtime one from fetching the current open report, is
			// reported through the same initialization-failed message.
			final ActionMessageObject error = new ActionMessageObject("properties.dialog.initialization.failed.fmt.txt", exc);
			outForward = sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
			return outForward;
		} finally {
			// Runs on both paths, so the form is logged even when the catch block has already
			// chosen the error page.
			logger.log(Log.INFO, formBean);
		}
		return outForward;
	}

	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		logger.log(Log.DEBUG, "ENTERING applyDialog()....");
		ReportPropertiesFormBean reportPropertiesFormBean = (ReportPropertiesFormBean) form;

		// The writer is set up before the command is read, so a JSON object is written for every
		// request. It is "{}" when the command does not match or validation fails.
		response.setContentType("text/json;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.flush();

		JSONObject jsonObject = new JSONObject();
		try {
			final String commandType = request.getParameter(APPLY_CMD_TYPE);
			if(APPLY_CMD_GET_DEFAULT_COLORS.equalsIgnoreCase(commandType)) {
				String reportStyleId = request.getParameter(REPORT_STYLE);
				// Validation happens before any change, so rejected input leaves the form's style
				// untouched and no colors are added to the JSON.
				BeanValidator.validateGeneralStringContent(reportStyleId);
				reportPropertiesFormBean.setStyleSchemeIdentifier(reportStyleId);
				String reportStyle = reportPropertiesFormBean.getPersistableStyleSchemeName();
				// The persistable name is read after the identifier is set, so the colors are
				// recomputed for the newly chosen style.
				reportPropertiesFormBean.recomputeDefaultColors(reportStyle);

				String[] newDefaultColors = reportPropertiesFormBean.getDefaultGraphColors();
				// Keys run from newDefaultColor1 to newDefaultColor12 and map to array slots 0 to
				// 11. For example, index 3 writes newDefaultColors[2]. The array must hold at
				// least twelve entries.
				for(int index = 1; index <= 12; index++) {
					jsonObject.put("newDefaultColor" + index, newDefaultColors[index-1]);
				}
			}

		} catch(JSONException e) {
			e.printStackTrace();
		} catch(BeanValidator.BeanValidatorXSSException bve) {
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(bve.getMessage()));
		}

		out.print(jsonObject);
		out.flush();
		out.flush();

		logger.log(Log.DEBUG, "EXITING ReportPropertiesDialogController's applyDialog()....");
		// No view is returned; the JSON written above is the whole response.
		return null;
	}

	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		final ModelAndView retval = new ModelAndView(mapping.getInputForward());

		ReportPropertiesFormBean formBean = (ReportPropertiesFormBean) form;
		SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
		// Locking the session form keeps two concurrent close requests from applying the same form
		// to the report at once.
		synchronized(form) {
			try {
				CitationReport citationReport = openReport.getCitationReport();
				ReportStyleManager styleManager = citationReport.getStyleManager();
				// getStyleSchemeIdentifier must not be null here. When it equals "-1", the report
				// keeps its current style scheme.
				if(!formBean.getStyleSchemeIdentifier().equals("-1")) {
					styleManager.setStyleSchemeIdentifier(formBean.getPersistableStyleSchemeName());
				}
				// The flag returned by setSkin tells the graphs whether their properties must be
				// rebuilt after the style change.
				boolean needToRedoProperties = citationReport.setSkin(formBean.getSkin());
				CitationReport.sendStyleChangeHintsToAllGraphs(citationReport, needToRedoProperties);
				formBean.saveCustomGraphColors(openReport);
				// Only the presence of the checkbox parameter counts, not its value. A missing
				// parameter means the option is off.
				boolean displayFiltersOn = request.getParameter("displayFilterInfoChecked") != null;
				styleManager.setFilterInfoVisibleForViewElements(displayFiltersOn);
				formBean.setDisplayFilterInfoChecked(displayFiltersOn);
				// The filter text color is written only when the option is on, so turning it off
				// leaves the stored color unchanged.
				if(displayFiltersOn) {
					styleManager.setTextColorForViewElementFilterInfo(formBean.getFilterTextColor());
				}

				ReportDescriptionManager reportDescriptionManager = citationReport.getDescriptiveInfoManager();
				reportDescriptionManager.setKeywords(formBean.getKeywords());
				reportDescriptionManager.setDescription(formBean.getDescription());
			} catch(CitationRepositoryException ex) {
				// Repository failures are translated into a message naming the report. Any other
				// exception gets the generic commit-failed message.
				errors.add("action.GLOBAL_MESSAGE",
						SaveReportUtil.transformExceptionForReports(ex, formBean.getReportName(), logger));
			} catch(Exception e) {
				logger.log(Log.ERROR, "Error getting ReportControl", mapping.getName());
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
						"error.report.properties.commit.changes.failed.txt"));
			}
			if(errors.isEmpty()) {
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
				// Removing the form on success makes the next openDialog build a fresh one. On
				// failure the edited form stays in the session.
				request.getSession().removeAttribute(mapping.getName());
			} else {
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			}
			logger.log(Log.INFO, form);
		}

		// The input forward is returned whatever the outcome. The caller tells success from
		// failure by the result code set on the request.
		return retval;
	}
}
