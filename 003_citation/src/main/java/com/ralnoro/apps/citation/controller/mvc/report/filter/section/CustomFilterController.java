/*
 * Drives the custom filter editor dialog by handing each phase to the
 * AbstractCustomFilterActionHandler held by the filter manager form. The handler chosen when that
 * form was built therefore decides how filters are created, edited, applied and merged. openDialog
 * finds the handler through the session's "filterManagerForm". applyDialog and closeDialog instead
 * reach it through the submitted custom filter form's own link to its filter manager form. Opening
 * stores the custom filter form in the session under the mapping's name, and a successful close
 * removes it and sets a success result code on the request.
 */
package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;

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
public final class CustomFilterController extends CitationDialogController
{

	@RequestMapping(value = "/customFilter.rest")
	public ModelAndView customFilter(@SessionAttribute(required = false, name = "customFilterForm") EditFilterForm customFilterForm,
		HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		// The edit form bound from the session may be null, since the attribute is not required.
		// It is handed with the mapping to the inherited processRest.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/customFilter");
		return processRest(mapping, customFilterForm, request, response);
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
		throws ServletException
	{
		final HttpSession session = request.getSession();
		FilterManagerForm filterManagerForm = (FilterManagerForm)
			session.getAttribute("filterManagerForm");
		AbstractCustomFilterActionHandler actionHandler = filterManagerForm.getCustomFilterActionHandler();
		// An index of -1 or less makes the handler build a form for a new filter, while any other
		// index edits the existing filter at that position. When the form processor reports
		// errors, the handler stores nothing and returns null instead of a forward.
		ModelAndView outForward = actionHandler.processOpenDialog(mapping, errors, request, index);
		if (!errors.isEmpty())
		{
			// Only the first entry the errors object yields is shown on the error page, and the
			// null forward from the handler is not returned.
			return sendToErrorPage(errors.get().next(), getServletContext(request), mapping, request);
		}
		return outForward;
	}

	/**
	* Apply the edit that was made by the user of the custom filter Editor.
	*
	* @param mapping The action mapping
	* @param form	The action form.
	* @param errors represents any potential error conditions thrown
	* @param request the current request
	* @param response the current response
	* @return the forward to render
	* @throws IOException
	* @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#applyDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	*      com.ralnoro.apps.citation.view.beans.ActionFormObject, com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	*      com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	*      jakarta.servlet.http.HttpServletResponse)
	*/
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
		Log logger, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		logger.log(Log.DEBUG, "ENTERING applyDialog()....");
		CustomFilterFormInterface customFilterForm = (CustomFilterFormInterface) form;
		FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
		AbstractCustomFilterActionHandler actionHandler = filterManagerForm.getCustomFilterActionHandler();
		// What applying does is decided by the concrete handler's processApplyDialog. The form is
		// logged afterwards, so the log shows its state after the edit.
		ModelAndView outForward = actionHandler.processApplyDialog(customFilterForm, mapping, errors, request, response);
		logger.log(Log.INFO, customFilterForm);
		logger.log(Log.DEBUG, "EXITING applyDialog()....");
		return outForward;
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
		throws ServletException
	{
		CustomFilterFormInterface customFilterForm = (CustomFilterFormInterface) form;
		FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
		AbstractCustomFilterActionHandler actionHandler = filterManagerForm.getCustomFilterActionHandler();
		// The handler validates the form first. Validation errors are copied into errors and the
		// input forward is returned with no result code set. Otherwise it registers a new filter
		// or updates the edited one, depending on whether the form creates a filter, and then sets
		// a success or failure result code.
		return actionHandler.processCloseDialog(customFilterForm, mapping, errors, request, index);
	}

}
