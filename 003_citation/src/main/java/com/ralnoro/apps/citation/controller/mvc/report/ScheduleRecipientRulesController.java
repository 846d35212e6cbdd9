/*
 * Drives the recipient-rules dialog of the schedule wizard. The REST method maps "/recipientRules"
 * and passes the session form to the inherited processRest. Opening stores a fresh form under the
 * mapping's name. Applying dispatches on the form's apply command to select, delete or reload
 * burst sets, add a section, delete a recipient row, reload, save or clean up the list. A
 * BurstException becomes a global error and resets the selection. Closing commits into the
 * "scheduleWizardForm" session bean and sets a result code on the request, and it removes the form
 * only when no errors were recorded.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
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
public class ScheduleRecipientRulesController extends CitationDialogController
{

	/**
	 * Request parameter that carries the row key of the recipient to delete for
	 * APPLY_COMMAND_DELETE_RECIPIENT.
	 */
	public static final String RECIPIENT_ROW_KEY = "recipientKey";

	@RequestMapping(value = "/recipientRules.rest")
	public ModelAndView recipientRules(
			@SessionAttribute(name = "recipientRulesDialogForm", required = false) ScheduleRecipientRulesDialogFormBean recipientRulesDialogForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/recipientRules");
		return (super.processRest(mapping, recipientRulesDialogForm, request, response));
	}

	@Override
	public ModelAndView openDialog(final ActionMappingEntity mapping, ActionFormObject form, final ActionErrorObjects errors,
			final Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException
	{
		final HttpSession session = request.getSession();

		// Unlike the list-create dialog, no session scope manager is attached to this form here;
		// the refresh command passes one in instead.
		ScheduleRecipientRulesDialogFormBean recipientRulesForm = new ScheduleRecipientRulesDialogFormBean();

		logger.log(Log.INFO, recipientRulesForm);
		session.setAttribute(mapping.getName(), recipientRulesForm);

		return (new ModelAndView(mapping.getInputForward()));
	}

	@Override
	public ModelAndView applyDialog(final ActionMappingEntity mapping, ActionFormObject form, final ActionErrorObjects errors,
			final Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// Used only by the APPLY_COMMAND_REFRESH branch.
		final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
		final ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) form;
		// The wizard form from the session, used by the delete and cleanup commands.
		final ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");
		final String applyCommand = recipientRulesForm.getApplyCommand();

		try
		{
			// Commands are matched by exact string, and equals is called on the command, so the
			// form must hold one. A command that matches no branch leaves the form unchanged and
			// still returns the input view.
			if (applyCommand.equals("APPLY_COMMAND_SELECT"))
			{
				recipientRulesForm.newBurstSet();
			}
			else if (applyCommand.equals("APPLY_COMMAND_DELETE"))
			{
				// After the delete, a new blank burst set takes the place of the deleted
				// selection.
				recipientRulesForm.deleteBurstSet(scheduleWizardForm);
				recipientRulesForm.newBurstSet();
			}
			else if (applyCommand.equals("APPLY_COMMAND_REFRESH"))
			{
				recipientRulesForm.getBurstSets(smgr);
				recipientRulesForm.setSelectedBurstSet(recipientRulesForm.getSelectedBurstSet());
			}
			else if (applyCommand.equals("APPLY_COMMAND_NEW_SECTION"))
			{
				recipientRulesForm.getNewGroupBreakList(recipientRulesForm.getSectionIndex(),
						recipientRulesForm.getGroupBreakIndex());
				//Recompute the heading metadata and data
				recipientRulesForm.readBurstSet(recipientRulesForm.getSelectedBurstSet());
				// Only the section, recipient and list commands mark the form as applying; the
				// select, delete and refresh commands do not.
				recipientRulesForm.setApplying(true);
			}
			else if (applyCommand.equals("APPLY_COMMAND_DELETE_RECIPIENT"))
			{
				final WRSBurstSetInterface selectedBurstSet = recipientRulesForm.getSelectedBurstSet();
				// Rows are deleted only from writable sets; for a read-only set nothing changes
				// and the applying flag is not set.
				if (selectedBurstSet.isWritable())
				{
					// The key is read from the raw request parameter, stored on the form and then
					// read back from the form for deleteRow.
					final String recipientKey = (String) request
							.getParameter(RECIPIENT_ROW_KEY);
					recipientRulesForm.setCurrentRecipientKey(recipientKey);
					((WRSBurstSetWritableInterface) selectedBurstSet)
							.deleteRow(recipientRulesForm
									.getCurrentRecipientKey());
					//re-read the burst set after the deletion
					recipientRulesForm.readBurstSet(selectedBurstSet);
					recipientRulesForm.setApplying(true);
				}
			}
			else if (applyCommand.equals("APPLY_COMMAND_REFRESH_RECIPIENT_LIST"))
			{
				final WRSBurstSetInterface selectedBurstSet = recipientRulesForm.getSelectedBurstSet();
				recipientRulesForm.readBurstSet(selectedBurstSet);
				recipientRulesForm.setApplying(true);
			}
			else if (applyCommand.equals("APPLY_COMMAND_SAVE_RECIPIENT_LIST"))
			{
				recipientRulesForm.saveRecipientList();
				recipientRulesForm.setApplying(true);
			}
			else if (applyCommand.equals("APPLY_COMMAND_CLEANUP_RECIPIENT"))
			{
				recipientRulesForm.cleanUpRecipientList();
				// The wizard's recipient list name follows its burst set after cleanup: an empty
				// string when it has none, otherwise that set's name.
				scheduleWizardForm.setRecipientList(((scheduleWizardForm.getBurstSet() == null) ? ""
						: scheduleWizardForm.getBurstSet().getName()));
				recipientRulesForm.setApplying(true);
			}
		}
		catch (final BurstException e)
		{
			// The message shown comes from the exception's cause, while closeDialog reports the
			// BurstException's own message.
			final Throwable ex = e.getCause();
			errors.add("action.GLOBAL_MESSAGE",
					new ActionMessageObject(ex.getLocalizedMessage()));
			// If a set other than index 0 was selected, the selection falls back to index 0 with a
			// new burst set; for example, a failure at index 3 leaves index 0. If the index is
			// already 0 it is left as it is.
			if (recipientRulesForm.getBurstSetIndex() != 0)
			{
				recipientRulesForm.setBurstSetIndex(0);
				try
				{
					recipientRulesForm.newBurstSet();
				}
				catch (final BurstException e1)
				{
					// ignored; the error above is already reported
				}
			}
		}
		// The input view is returned even after an error; the messages travel in errors.
		return actionForward;
	}

	@Override
	public ModelAndView closeDialog(final ActionMappingEntity mapping, ActionFormObject form, final ActionErrorObjects errors,
			final Log logger, HttpServletRequest request, HttpServletResponse response, int index)
			throws IOException, ServletException
	{
		final ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) form;

		logger.log(Log.INFO, recipientRulesForm);

		final ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession()
				.getAttribute("scheduleWizardForm");

		try
		{
			recipientRulesForm.commit(scheduleWizardForm);
		}
		catch (final BurstException e)
		{
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
		}

		// Any entry in errors counts as failure, including ones added before this method ran.
		if (!errors.isEmpty())
		{
			// RC_FAILURE and RC_SUCCESS come from the superclass and are stored under this fully
			// qualified request key.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_FAILURE);
		}
		else
		{
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
					RC_SUCCESS);
			// The form is removed only on success, so a failed close keeps the dialog's state for
			// another try.
			request.getSession().removeAttribute(mapping.getName());
		}

		return (new ModelAndView(mapping.getInputForward()));
	}
}
