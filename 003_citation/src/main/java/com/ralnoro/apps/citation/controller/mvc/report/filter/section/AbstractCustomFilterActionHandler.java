package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.web.servlet.ModelAndView;

/**
 * Abstract class for filter action handler
 */

public abstract class AbstractCustomFilterActionHandler {
	/**
	 * Package-private, so only classes in this package can subclass this handler.
	 */
	AbstractCustomFilterActionHandler(){}
	
	
	/**
	* Constructs and initializes a custom filter form for either editing and existing filter or creating a new filter.
	*
	* @param mapping The action mapping
	* @param errors represents any potential error conditions thrown
	* @param request the current request
	* @param index	index of an existing filter which is being edited. If index is less than 0, a new filter is being created.
	* @return the input forward, or null if errors were reported
	*/
	public ModelAndView processOpenDialog(ActionMappingEntity mapping,
		ActionErrorObjects errors,
		HttpServletRequest request, int index) 
	{
		SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
		Log logger = sessionManager.getLog(this);
		final HttpSession session = request.getSession();
		// The filter manager dialog must be opened first; if this session attribute is absent,
		// getAttribute returns null and the form-processor call below throws a
		// NullPointerException.
		FilterManagerForm filterManagerForm = (FilterManagerForm) session.getAttribute("filterManagerForm");

		// Any index of 0 or more edits that filter; any negative value creates a new one.
		if (index > -1)
			logger.log(Log.INFO, "Filter # ", index, " is selected");
		else
			logger.log(Log.INFO, "Filter is being created");
			
		CustomFilterFormInterface customFilterForm;
		if (index > -1) {
			customFilterForm = filterManagerForm.getFormProcessor().getEditCustomFilterForm(filterManagerForm, index, errors);
		} else {
			customFilterForm = filterManagerForm.getFormProcessor().getNewCustomFilterForm(filterManagerForm, errors);
		}

		// The check covers every entry in errors, including any added before this call. On error,
		// nothing is stored, so an older form under the mapping name stays in the session.
		if (!errors.isEmpty()) {
			return null;
		}

		// Stored under the mapping's name so that later requests to the dialog can bind it back
		// from the session.
		session.setAttribute(mapping.getName(), customFilterForm);
		logger.log(Log.INFO, customFilterForm);
		return new ModelAndView(mapping.getInputForward());
	}

	/**
	* Apply the edit that was made by the user of the custom filter Editor.
	*
	* @param customFilterForm the custom filter form
	* @param mapping The action mapping
	* @param errors represents any potential error conditions thrown
	* @param request the current request
	* @param response the current response
	* @return the forward to render
	* @throws IOException
	*/
	public abstract ModelAndView processApplyDialog(
		CustomFilterFormInterface customFilterForm,
		ActionMappingEntity mapping,
		ActionErrorObjects errors,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException;

	/**
	* Close the custom filter editor dialog and merge the changes with the global filter list.
	*
	* @param customFilterForm the custom filter form
	* @param mapping The action mapping
	* @param errors represents any potential error conditions thrown
	* @param request the current request
	* @param index		index of the filter which is being edited.
	* @return the input forward
	*/
	public ModelAndView processCloseDialog(
		CustomFilterFormInterface customFilterForm,
		ActionMappingEntity mapping,
		ActionErrorObjects errors,
		HttpServletRequest request, 
		int index)
	{
		final HttpSession session = request.getSession();
		ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
		// Invalid input returns before the filter manager changes. The form stays in the session
		// so the dialog can be shown again with the user's values.
		ActionErrorObjects formErrors = customFilterForm.validate(mapping, request);
		if (!formErrors.isEmpty()) {
			errors.add(formErrors);
			return actionForward;
		}
	
		FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
		// Whether to create or update follows the form's own flag, not the index argument.
		if (customFilterForm.isCreateFilter()) {
			filterManagerForm.getFormProcessor().registerNewCustomFilter(
				filterManagerForm, customFilterForm, formErrors);
		} else {
			filterManagerForm.getFormProcessor().updateEditedFilter(filterManagerForm,
				customFilterForm, formErrors);
		}
	
		// formErrors was empty after validation, so any entry here came from the register or
		// update call.
		if (formErrors.isEmpty()) {
			// The form is removed only on success. On failure it stays so the user can correct it.
			session.removeAttribute(mapping.getName());
			// This key literal must match the one the result-code reader uses; the other dialog
			// controllers use the same string.
			request.setAttribute(
				"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
				CitationController.RC_SUCCESS);
		} else {
			errors.add(formErrors);
			request.setAttribute(
				"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
				CitationController.RC_FAILURE);
		}
	
		return actionForward;
	}

}
