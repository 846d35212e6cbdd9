/*
 * Handles the prompt manager dialog, which works on the global filter state kept in the session's
 * "filterManagerForm". openDialog asks that form's processor for a PromptManagerForm and stores it
 * in the session under the mapping's name. closeDialog hands the edited prompt form and the filter
 * manager form to PromptManagerFormProcessor.commit, then turns the outcome into a success or
 * failure result code on the request. The filter manager dialog must have stored its form before
 * either phase runs.
 */
package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerFormProcessor;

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
public class PromptManagerController extends CitationDialogController {

	@RequestMapping(value = "/managePrompts.rest")
	public ModelAndView managePrompts(
		@SessionAttribute(required = false, name = "managePromptsForm") PromptManagerForm managePromptsForm,
		HttpServletRequest request,
		HttpServletResponse response) throws IOException, ServletException {

		final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/managePrompts");
		// The session prompt form may be null, since the attribute is not required. It is handed
		// with the mapping to the inherited processRest.
		return super.processRest(mapping, managePromptsForm, request, response);
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* com.ralnoro.apps.citation.controller.mvc.CitationDialogController#openDialog(com.ralnoro.apps.citation.util.mvc.ActionMappingEntity
	* ,
	* com.ralnoro.apps.citation.view.beans.ActionFormObject,
	* com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	* com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	* jakarta.servlet.http.HttpServletResponse, int)
	*/
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
		ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response,
		int index) throws IOException, ServletException
	{

		final HttpSession session = request.getSession();
		FilterManagerForm filterManagerForm = (FilterManagerForm)
			session.getAttribute("filterManagerForm");

		// If no "filterManagerForm" is in the session, the cast gives null and this call throws
		// before anything is stored.
		PromptManagerForm promptManagerForm = filterManagerForm
			.getFormProcessor().getPromptManagerForm(filterManagerForm);

		logger.log(Log.INFO, promptManagerForm);
		// A new prompt form is stored on every open, replacing any form held under the same name.
		request.getSession().setAttribute(mapping.getName(), promptManagerForm);
		return new ModelAndView(mapping.getInputForward());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ralnoro.apps.citation.controller.mvc.CitationDialogController#closeDialog
	 * (com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 * com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 * com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	 * jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
		ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response,
		int index) throws IOException, ServletException {
		PromptManagerForm promptManagerForm = (PromptManagerForm)form;
		logger.log(Log.INFO, promptManagerForm);

		final HttpSession session = request.getSession();
		SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);

		FilterManagerForm filterManagerForm = (FilterManagerForm)
			session.getAttribute("filterManagerForm");

		// The commit reports at most one problem: it returns a single message, or null when it has
		// none to report.
		ActionMessageObject error = PromptManagerFormProcessor.commit(promptManagerForm,
			filterManagerForm, sessionManager);

		if (error != null) {
			// The message is added under the "action.GLOBAL_MESSAGE" key. If errors already holds
			// entries from earlier steps, those also make the check below fail, even when the
			// commit returned null.
			errors.add("action.GLOBAL_MESSAGE", error);
		}

		if (errors.isEmpty()) {
			// On success the prompt form leaves the session. On failure it stays, so the user's
			// edits survive another attempt, and the input forward is returned in both cases.
			session.removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}

		return new ModelAndView(mapping.getInputForward());
	}

}
