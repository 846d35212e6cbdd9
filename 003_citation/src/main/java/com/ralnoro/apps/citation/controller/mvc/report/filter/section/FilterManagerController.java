/*
 * Controls the global filter manager dialog for the current report section. openDialog builds an
 * OLAP or relational FilterManagerForm depending on the section, initialises it from the section's
 * filter manager and stores it in the session under the mapping's name. The prompt, combine and
 * custom filter controllers read the session attribute "filterManagerForm". applyDialog tells the
 * request paths that share this controller apart by the mapping path. closeDialog either forwards
 * to a callback or commits the edited filters and records a success or failure result code on the
 * request.
 */
package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.olap.OLAPFilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.RelationalFilterManagerForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class FilterManagerController extends CitationDialogController
{

	/**
	 * This is the value of the mapping parameter that makes closeDialog forward to the "callback"
	 * target instead of committing.
	 */
	public static final String CALLBACK_INVOKED = "CALLBACK";
	/**
	 * This is the name of the request parameter carrying the id of the custom filter that
	 * applyDialog removes.
	 */
	public static final String FILTER_TO_REMOVE = "FILTERMANAGERACTION_FILTER_TO_REMOVE";

	@RequestMapping(value = "/drawGlobalFilters.rest")
	public ModelAndView drawGlobalFilters(HttpServletRequest request, HttpServletResponse response) throws IOException,
		ServletException
	{

		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/drawGlobalFilters");
		// No session form is involved on this path; the mapping's forward is returned directly
		// rather than going through processRest.
		return new ModelAndView(mapping.forward(null));
	}

	@RequestMapping(value = "/manageGlobalFilters.rest")
	public ModelAndView manageGlobalFilters(@SessionAttribute(required = false, name = "filterManagerForm") FilterManagerForm filterManagerForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/manageGlobalFilters");
		// The manage, save and remove paths all pass the same session "filterManagerForm" to
		// processRest; it may be null because it is not required. Only the mapping path differs
		// between them, and applyDialog uses it to pick the removal branch.
		return processRest(mapping, filterManagerForm, request, response);
	}

	@RequestMapping(value = "/saveGlobalFilterState.rest")
	public ModelAndView saveGlobalFilterState(@SessionAttribute(required = false, name = "filterManagerForm") FilterManagerForm filterManagerForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/saveGlobalFilterState");
		return processRest(mapping, filterManagerForm, request, response);
	}

	@RequestMapping(value = "/removeCustomFilter.rest")
	public ModelAndView removeCustomFilter(@SessionAttribute(required = false, name = "filterManagerForm") FilterManagerForm filterManagerForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/removeCustomFilter");
		return processRest(mapping, filterManagerForm, request, response);
	}

	/**
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#openDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 *      com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 *      com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	 *      jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
		ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
		throws IOException, ServletException
	{

		FilterManagerForm filterManagerForm = null;

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// The current open report is resolved through the session scope manager. Its current
		// section supplies the filter manager that the new form is initialised from.
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

		//
		// Obtain the proper filter form state object.
		//
		try
		{
			CitationSection section = openReport.getCurrentCitationSection();

			FilterManagerInterface filterManager = section.getFilterManager();

			// OLAP sections get an OLAPFilterManagerForm with no custom filter action handler set
			// here. Relational sections get a RelationalFilterManagerForm wired to the shared
			// RelationalCustomFilterActionHandler instance that CustomFilterController later
			// delegates to.
			if (section.isOLAP())
			{
				filterManagerForm = new OLAPFilterManagerForm();
			}
			else
			{
				filterManagerForm = new RelationalFilterManagerForm();
				filterManagerForm.setCustomFilterActionHandler(RelationalCustomFilterActionHandler.INSTANCE);
			}

			if (filterManagerForm != null)
			{
				// The form's own processor initialises it from the section's filter manager and
				// the session scope manager before it is stored.
				filterManagerForm.getFormProcessor().initialize(filterManagerForm, filterManager, smgr);
			}

			logger.log(Log.INFO, filterManagerForm);

			request.getSession().setAttribute(mapping.getName(), filterManagerForm);

			return new ModelAndView(mapping.getInputForward());
		}
		catch (Exception exc)
		{
			// Any exception while resolving the report, section or filter manager, or while
			// initialising the form, is logged and sent to the error page instead of the input
			// forward.
			SessionScopeManager.getLog(request, this).log(Log.ERROR, exc);
			return sendToErrorPage(exc, null, mapping, request);
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#applyDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 * com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 * com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
		Log logger, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{

		logger.log(Log.DEBUG, "ENTERING applyDialog()....");

		FilterManagerForm filterManagerForm = (FilterManagerForm)form;

		//
		// Check if the custom filter removal is invoked.
		//
		if (mapping.getPath().equals("/removeCustomFilter"))
		{
			String filterIdToRemove = request.getParameter(FilterManagerController.FILTER_TO_REMOVE);
			// A missing or empty id skips the removal, but the input forward is still returned.
			if (filterIdToRemove != null && filterIdToRemove.length() > 0)
			{
				FilterManagerFormProcessorInterface formProcessor = filterManagerForm.getFormProcessor();
				formProcessor.removeCustomFilter(filterManagerForm, filterIdToRemove);
			}

			// Returning here skips the logging below, so removal requests write neither the form
			// nor the exit message to the log.
			return new ModelAndView(mapping.getInputForward());
		}

		logger.log(Log.INFO, filterManagerForm);
		logger.log(Log.DEBUG, "EXITING applyDialog()....");
		return new ModelAndView(mapping.getInputForward());
	}

	/**
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#closeDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 * com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 * com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse,
	 * int)
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
		Log logger, HttpServletRequest request, HttpServletResponse response, int index)
		throws IOException, ServletException
	{

		FilterManagerForm filterManagerForm = (FilterManagerForm)form;
		logger.log(Log.INFO, filterManagerForm);

		// The mapping's configured parameter, not a request parameter, selects the callback mode.
		String command = mapping.getParameter();

		if (command != null && CALLBACK_INVOKED.equals(command))
		{
			// In callback mode the form is not committed, stays in the session, and no result code
			// is set.
			return new ModelAndView(mapping.forward("callback"));
		}

		//
		// Update the global filter list.
		//
		FilterManagerFormProcessorInterface formProcessor = filterManagerForm.getFormProcessor();
		if (formProcessor != null)
		{
			// Commit problems are added to errors. The form is removed from the session only on
			// success, so a failed commit keeps it there to be corrected and retried.
			formProcessor.commit(filterManagerForm, errors);

			if (errors.isEmpty())
			{
				request.getSession().removeAttribute(mapping.getName());
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
			}
			else
			{
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			}
		}

		// When the form has no processor, nothing is committed and no result code is set, but the
		// input forward is still returned.
		return new ModelAndView(mapping.getInputForward());
	}

}
