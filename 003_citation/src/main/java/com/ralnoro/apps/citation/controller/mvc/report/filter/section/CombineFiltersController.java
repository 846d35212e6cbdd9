/*
 * Handles the dialog for combining filters. openDialog asks the processor of the session's
 * "filterManagerForm" for a ComboFilterForm and stores it in the session under the mapping's name.
 * closeDialog casts the submitted form back, commits it into the filter manager form and reports
 * the outcome as a result code on the request. Both phases need the filter manager dialog to have
 * put "filterManagerForm" in the session first.
 */
package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Action class for combine filters
 */
@Controller
public class CombineFiltersController extends CitationDialogController
{

	@RequestMapping("/combineFilters.rest")
	public ModelAndView combineFilters(@SessionAttribute(required = false, name = "comboFilterForm") ComboFilterForm comboFilterForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// Looks up the configured mapping for this path, whose name and input forward drive the
		// dialog methods below. The session form is passed on with it to the inherited
		// processRest, and is null when absent because the attribute is not required.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/combineFilters");
		return processRest(mapping, comboFilterForm, request, response);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#openDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 *      com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 *      com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView openDialog(
		ActionMappingEntity mapping,
		ActionFormObject form,
		ActionErrorObjects errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response,
		int nestedIndex)
		throws IOException, ServletException
	{

		final HttpSession session = request.getSession();
		FilterManagerForm filterManagerForm = (FilterManagerForm)session.getAttribute("filterManagerForm");
		// The processor builds the combo form from the current filter manager state. If no
		// "filterManagerForm" is in the session, the cast yields null and this call throws before
		// anything is stored.
		ComboFilterForm editComboForm = filterManagerForm.getFormProcessor().getEditComboFilterForm(filterManagerForm);
		logger.log(Log.INFO, editComboForm);

		// A new combo form is stored on every open, replacing any form the session held under this
		// name.
		request.getSession().setAttribute(mapping.getName(), editComboForm);

		return new ModelAndView(mapping.getInputForward());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#closeDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 *      com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 *      com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView closeDialog(
		ActionMappingEntity mapping,
		ActionFormObject form,
		ActionErrorObjects errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response,
		int nestedIndex)
		throws IOException, ServletException
	{

		final HttpSession session = request.getSession();
		ComboFilterForm comboFilterForm = (ComboFilterForm)form;
		logger.log(Log.INFO, comboFilterForm);

		FilterManagerForm filterManagerForm = (FilterManagerForm)session.getAttribute("filterManagerForm");
		// Any problems the commit finds are added to errors, and only the emptiness of errors
		// decides the branch below.
		filterManagerForm.getFormProcessor().commitComboFilterToFilterManager(comboFilterForm, filterManagerForm, errors);

		if (errors.isEmpty()) {
			// The combo form is removed only on success, so a failed commit leaves the user's
			// entries in the session for another attempt. The input forward is returned either
			// way.
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}

		return new ModelAndView(mapping.getInputForward());
	}
}
