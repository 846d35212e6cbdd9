/*
 * Backs the dialog that lists a user's scheduled reports and lets the user refresh that list or
 * delete one entry. The REST entry point resolves the "/viewScheduledReports" mapping and passes
 * it, with the session form bean, to the inherited processRest. The three overridden dialog hooks
 * share one form bean: openDialog stores a fresh bean in the session under the mapping's name,
 * applyDialog runs the bean's pending command, and closeDialog commits it. Scheduler and
 * repository failures don't escape applyDialog; they are logged as needed and turned into global
 * messages, and the same input page is shown either way.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean;
import com.ralnoro.scheduler.model.SchedulerException;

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
 * Controller for the Scheduling Manager dialog
 */
@Controller
public class SchedulingManagerDialogController extends CitationDialogController
{

	// --------------------------------------------------------- Instance Variables/Final Constants
	public final static String REPORT_ID = "REPORT_ID";

	// --------------------------------------------------------- Methods
	/**
	 * Process requests from the view layer.
	 *
	 * @param form - The form bean from session scope, or null if there is none.
	 * @param request - The Servlet API request.
	 * @param response - The Servlet API response.
	 * @return Return a ModelAndView which specifies the forward page (JSP)
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping("/viewScheduledReports.rest")
	public ModelAndView viewScheduledReports(@SessionAttribute(required = false, name = "schedulingManagerForm") SchedulingManagerFormBean form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mappingEntity = MvcConfig.getActionMappingEntity("/viewScheduledReports");
		// The form may be null when no bean is in the session yet, since the session attribute is
		// not required.
		return super.processRest(mappingEntity, form, request, response);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#openDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, com.ralnoro.apps.citation.util.Log,
	 * jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {

		HttpSession session = request.getSession();
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// A new bean replaces any earlier one, so reopening the dialog starts from a fresh state
		// rather than the last listing.
		SchedulingManagerFormBean schedulingManagerForm = new SchedulingManagerFormBean();
		// The bean is bound to the session scope manager before it is stored, so later calls on it
		// can reach the user's scheduler and locale.
		schedulingManagerForm.setSessionScopeManager(smgr);

		// Add the form to session scope
		session.setAttribute(mapping.getName(), schedulingManagerForm);

		ModelAndView outForward = new ModelAndView(mapping.getInputForward());
		return outForward;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#applyDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, com.ralnoro.apps.citation.util.Log,
	 * jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		ModelAndView actionForward = new ModelAndView(mapping.getInputForward());

		// Fetched before the null check because a replacement bean needs it, and the SAS error
		// branch uses it for the locale.
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		SchedulingManagerFormBean schedulingManagerForm = (SchedulingManagerFormBean)form;
		// A fallback bean is used only for this request and is never put into the session.
		if( schedulingManagerForm == null ) {
			schedulingManagerForm = new SchedulingManagerFormBean();
			schedulingManagerForm.setSessionScopeManager(smgr);
		}

		// Only the refresh and delete commands do anything; any other value skips the try body and
		// just redisplays the input page.
		String applyCommand = schedulingManagerForm.getApplyCommand();

		try {

			if ( applyCommand.equals("APPLY_COMMAND_REFRESH") ) {
				schedulingManagerForm.refresh();

			} else if( applyCommand.equals("APPLY_COMMAND_DELETE") ) {
				String lookupKey = schedulingManagerForm.getLookupKey();
				// With no lookup key selected, a delete request is a no-op and the list is not
				// refreshed.
				if( lookupKey != null ) {
					ScheduleManager scheduleManager = smgr.getScheduleManager();
					// The key from the form is turned back into the scheduler's entry object, and
					// that object is what deleteSchedule takes.
					ScheduledReportEntryInterface itemToDelete =
						scheduleManager.getScheduledReportEntryFromLookupKey(lookupKey);
					scheduleManager.deleteSchedule(itemToDelete);
					// The key is cleared because the entry it named has just been removed, and the
					// refresh then reloads the list without it.
					schedulingManagerForm.setLookupKey(null);
					schedulingManagerForm.refresh();
				}

			}

		} catch (WRSSchedulerException schedException) {
			// An error occurred in the WRS Scheduler subsystem.  Display an error message
			logger.log(Log.ERROR, schedException);
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(schedException.getLocalizedMessage(), false));
		}catch (SchedulerException e) {
			// An error occurred in the SAS Scheduler subsystem.  Display an error message
			logger.log(Log.ERROR, e);
			// Unlike the WRS branch, this message is localized to the user's session locale.
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getLocalizedMessage(smgr.getLocale()), false));

		} catch (CitationRepositoryException cre) {
			// Reason code 3: the report URL is bad
			if (cre.getReasonCode() == 3) {
				// This case is shown through a fixed message key and is not logged; other reason
				// codes are logged and show the exception's own message.
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("schedule.manager.any.delete.badReportUrl.txt"));
			} else {
				logger.log(Log.ERROR, cre);
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(cre.getLocalizedMessage(), false));
			}
		}

		// Returned on success and on every caught failure; errors reach the page only through the
		// errors collection.
		return actionForward;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#closeDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, com.ralnoro.apps.citation.util.Log,
	 * jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {

		ModelAndView outForward = new ModelAndView(mapping.getInputForward());

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// The same null fallback as applyDialog, so commit always has a bean to act on.
		SchedulingManagerFormBean schedulingManagerForm = (SchedulingManagerFormBean)form;
		if( schedulingManagerForm == null ) {
			schedulingManagerForm = new SchedulingManagerFormBean();
			schedulingManagerForm.setSessionScopeManager(smgr);
		}

		// The bean is committed on close whether it came from the session or was made just above.
		schedulingManagerForm.commit();

		return outForward;
	}

}
