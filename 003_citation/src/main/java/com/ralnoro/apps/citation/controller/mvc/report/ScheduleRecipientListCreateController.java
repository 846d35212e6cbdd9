/*
 * Handles the dialog that creates a recipient list for the schedule wizard. The REST method looks
 * up the "/recipientListCreate" mapping and hands the dialog form from the session to the
 * inherited processRest, for which this class supplies open, apply and close steps. Opening stores
 * a fresh form in the session under the mapping's name, and applying rebuilds the group break list
 * for the chosen section. Closing commits the form into the wizard and recipient-rules forms,
 * which other controllers keep in the session under "scheduleWizardForm" and
 * "recipientRulesDialogForm", and then drops the dialog form.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientListCreateDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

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
public class ScheduleRecipientListCreateController extends CitationDialogController
{
	/**
	 * required = false lets a request through when no dialog form is in the session yet, such as
	 * the one that opens the dialog; the form then arrives as null.
	 */
	@RequestMapping(value = "/recipientListCreate.rest")
	public ModelAndView recipientListCreate(
			@SessionAttribute(name = "recipientListCreateDialogForm", required = false) ScheduleRecipientListCreateDialogFormBean recipientListCreateDialogForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// The mapping's name is the session key for the dialog form, and its input forward is the
		// view that every step below returns.
		final ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/recipientListCreate");
		return (super.processRest(mapping, recipientListCreateDialogForm, request,
				response));
	}

	@Override
	public ModelAndView openDialog(final ActionMappingEntity mapping, ActionFormObject form,
			final ActionErrorObjects errors, final Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException
	{
		// getSession() creates a session if the request has none, so the form can be stored on a
		// first visit.
		final HttpSession session = request.getSession();
		final SessionScopeManager smgr = SessionScopeManager
				.getSessionScopeManager(request);

		// A new form on each open replaces any form left from an earlier opening, because
		// setAttribute overwrites the value under the same key.
		final ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = new ScheduleRecipientListCreateDialogFormBean();
		recipientListCreateForm.setSessionScopeManager(smgr);

		logger.log(Log.INFO, recipientListCreateForm);
		// The REST method reads the session attribute "recipientListCreateDialogForm", so later
		// requests only see this form when the mapping's name is that same key.
		session.setAttribute(mapping.getName(), recipientListCreateForm);

		return (new ModelAndView(mapping.getInputForward()));
	}

	@Override
	public ModelAndView applyDialog(final ActionMappingEntity mapping, ActionFormObject form,
			final ActionErrorObjects errors, final Log logger, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException
	{
		ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
		final ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = (ScheduleRecipientListCreateDialogFormBean) form;

		final int idx = recipientListCreateForm.getSectionIndex();
		// Works on the section index that the form holds after the request is bound to it.
		recipientListCreateForm.getNewGroupBreakList(idx);

		return actionForward;
	}

	@Override
	public ModelAndView closeDialog(final ActionMappingEntity mapping, ActionFormObject form,
			final ActionErrorObjects errors, final Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException
	{
		final ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = (ScheduleRecipientListCreateDialogFormBean) form;

		logger.log(Log.INFO, recipientListCreateForm);

		// Both beans come from the session under fixed keys. If neither is stored there, commit
		// receives null for it as it stands.
		final ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request
				.getSession().getAttribute("scheduleWizardForm");

		final ScheduleRecipientRulesDialogFormBean recipientRulesDialogForm = (ScheduleRecipientRulesDialogFormBean) request
				.getSession().getAttribute("recipientRulesDialogForm");

		try
		{
			recipientListCreateForm.commit(scheduleWizardForm, recipientRulesDialogForm);
		}
		catch (final BurstException e)
		{
			// On failure the removal below is skipped, so the dialog form stays in the session.
			return (sendToErrorPage(e, getServletContext(request), mapping, request));
		}

		// The form is dropped only after a successful commit, which ends the dialog's session
		// state.
		request.getSession().removeAttribute(mapping.getName());
		return (new ModelAndView(mapping.getInputForward()));
	}
}
