/*
 * Runs a multi-step web wizard that schedules a repository report, folder or burst definition,
 * keeping all wizard state in a ScheduleWizardFormBean stored in the HTTP session. Every endpoint
 * resolves its action mapping and hands it to the inherited processRest; doPerform receives that
 * mapping, takes the scheduler lock from the session scope manager and dispatches on the mapping
 * path. Start, cancel, finish, delete, refresh and test-results are handled as commands, and any
 * other path becomes a step number: 1 chooses the entry, 2 sets execution time, 3 collects
 * prompts, 4 picks a destination, 5 shows the summary and 6 means scheduled. Moving forward runs
 * the transferFrom check of each step being left, in order; otherwise the wizard jumps straight to
 * the requested page. Finish calls scheduleReport, which builds a ScheduleData for the
 * ScheduleManager and records most failures on the bean instead of throwing.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.controller.mvc.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.scheduler.ScheduleData;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerCapabilityException;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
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
 * Wizard state lives only in the session bean named scheduleWizardForm; each endpoint may receive
 * it as null, and doPerform then creates and stores one before dispatching.
 */
@Controller
public final class ScheduleWizardController extends CitationController {
	/**
	 * Pages for steps 1 to 5 in order; a step that fails its check pins the wizard there by
	 * returning a rest forward to one of these.
	 */
	public static final String chooseScheduleJsp = "/scheduleWizardChooseSchedule.jsp";
	public static final String executionTimeJsp = "/scheduleWizardExecutionTime.jsp";
	public static final String promptsJsp = "/scheduleWizardPrompts.jsp";
	public static final String destinationJsp = "/scheduleWizardDestination.jsp";
	public static final String summaryJsp = "/scheduleWizardSummary.jsp";

	/**
	 * Entry point of the wizard: unlike the step endpoints it calls processRest without the
	 * trailing true flag, and doPerform discards any bound bean and builds a fresh one from the
	 * request parameters SP_ID, REPORT_ID, LOOKUP_KEY and SCHEDULE_SOURCE.
	 */
	@RequestMapping(value="/startScheduleWizard.rest")
	public ModelAndView startScheduleWizard(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/startScheduleWizard");
		return super.processRest(mapping, formBean, request, response);
	}

	/**
	 * This and the following endpoints through finish share one pattern: resolve the mapping for
	 * their own path and pass it with the session bean to processRest; the behaviour is chosen in
	 * doPerform from the mapping path.
	 */
	@RequestMapping(value="/scheduleWizardChooseEntry.rest")
	public ModelAndView scheduleWizardChooseEntry(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardChooseEntry");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardExecutionTime.rest")
	public ModelAndView scheduleWizardExecutionTime(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardExecutionTime");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardPrompts.rest")
	public ModelAndView scheduleWizardPrompts(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardPrompts");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardPromptControl.rest")
	public ModelAndView scheduleWizardPromptControl(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardPromptControl");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardPromptsResetDefaults.rest")
	public ModelAndView scheduleWizardPromptsResetDefaults(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardPromptsResetDefaults");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardDestination.rest")
	public ModelAndView scheduleWizardDestination(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardDestination");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardSummary.rest")
	public ModelAndView scheduleWizardSummary(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardSummary");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/scheduleWizardTestResults.rest")
	public ModelAndView scheduleWizardTestResults(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardTestResults");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/deleteScheduleFromWizard.rest")
	public ModelAndView deleteScheduleFromWizard(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/deleteScheduleFromWizard");
		return super.processRest(mapping, formBean, request, response, true);
	}

	@RequestMapping(value="/refreshScheduledEntriesInWizard.rest")
	public ModelAndView refreshScheduledEntriesInWizard(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/refreshScheduledEntriesInWizard");
		return super.processRest(mapping, formBean, request, response, true);
	}

	/**
	 * Cancel, like start, uses the processRest overload without the flag; doPerform clears the
	 * bean's error and drops it from the session.
	 */
	@RequestMapping(value="/cancelScheduleWizard.rest")
	public ModelAndView cancelScheduleWizard(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/cancelScheduleWizard");
		return super.processRest(mapping, formBean, request, response);
	}

	/**
	 * Finish works in two phases: the first call schedules and sets step 6, and a second call on
	 * an already scheduled bean resets the wizard.
	 */
	@RequestMapping(value="/scheduleWizardFinish.rest")
	public ModelAndView scheduleWizardFinish(@SessionAttribute(required=false, name="scheduleWizardForm")ScheduleWizardFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/scheduleWizardFinish");
		return super.processRest(mapping, formBean, request, response, true);
	}

	/**
	 * Single dispatcher for every wizard endpoint. Commands that are not steps return early;
	 * everything else compares the requested step with the bean's current step. The result is a
	 * view to render, or null after cancel, a finish reset or a refusal for a user without
	 * scheduling rights.
	 */
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		HttpSession session = request.getSession();
		com.ralnoro.apps.citation.model.user.SessionScopeManager smgr = com.ralnoro.apps.citation.model.user.SessionScopeManager
				.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
	
		// All state changes and scheduler calls below run while holding the scheduler lock from
		// this session scope manager, so concurrent requests that obtain the same lock cannot
		// interleave step transitions on the shared session bean.
		synchronized (smgr.getLocks().getSchedulerLock(smgr)) {
	
			// Set before any branch, so every outcome, including the early null returns, leaves
			// this marker on the request.
			request.setAttribute("request_for_secondary_page", "YES");
	
			ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) form;
	
			// No bound bean yet, for example on the first request or after cancel or leaving step
			// 5 removed it: a new one is created and stored in the session so later requests see
			// it.
			if (scheduleWizardForm == null) {
				scheduleWizardForm = makeNewWizard(smgr, mapping);
			}
	
			// Checked before prompt actions and path dispatch, so no step is reachable without the
			// general scheduling capability; the refusal is recorded on the bean rather than in
			// errors.
			if (!smgr.getCapabilities().isSchedulingGenerallyAllowed()) {
				scheduleWizardForm.setErrorMessage(smgr.getL10N().getString("error.scheduler.userIsNotAllowedToSchedule.txt"));
				scheduleWizardForm.setErrorSet(true);
				return null;
			}
			
			// Prompt-processor actions bypass the step machinery below and run against the bean's
			// current prompt processor.
			if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
				return _processPromptProcessorAction(scheduleWizardForm, mapping, errors, request, response);
			}
			
			String pathCmd = mapping.getPath();
	
			// Start always replaces any existing wizard, even a half-finished one, before reading
			// what to schedule from the request.
			if (pathCmd.equals("/startScheduleWizard")) {
				scheduleWizardForm = makeNewWizard(smgr, mapping);
	
				// determines whether a report or stored process was passed on the URL as needing to be "scheduled"
	
				ModelAndView actionForward = getScheduledReportEntries(scheduleWizardForm, request, logger, errors, mapping, smgr);
	
				// getScheduledReportEntries returns non-null only for an error page; problems it
				// records on the bean leave this null, and the start path then falls through to
				// the step logic below.
				if (actionForward != null)
					return actionForward;
			}
	
			// Cancel resets the error state and removes the bean from the session; the next
			// request to any wizard endpoint then begins with a newly created bean.
			if (pathCmd.equals("/cancelScheduleWizard")) {
				scheduleWizardForm.setErrorSet(false);
				scheduleWizardForm.setErrorMessage("");
				session.removeAttribute(mapping.getName());
				return null;
			}
	
			if (pathCmd.equals("/scheduleWizardFinish")) {
				// isReportScheduled keeps a repeated Finish submission from scheduling the same
				// wizard twice.
				if (!scheduleWizardForm.isReportScheduled()) {
					// an error of an earlier failed finish is cleared before scheduling again
					scheduleWizardForm.setErrorSet(false);
					// scheduleReport returns null only after the schedule call succeeded; any
					// other value is the page of the step that must be corrected, with step and
					// error already set on the bean.
					ModelAndView actionForward = scheduleReport(scheduleWizardForm, errors, logger, mapping, request);
	
					if (actionForward != null) {
						return actionForward;
					} else {
						// Step 6 marks the completed state before the mapping's input forward is
						// rendered.
						scheduleWizardForm.setIsReportScheduled(true);
						scheduleWizardForm.updateStep(6);
						return new ModelAndView(mapping.getInputForward());
					}
				} else {
					// Finish on an already scheduled bean: it is removed and immediately replaced
					// by a fresh wizard under the same session name.
					session.removeAttribute(mapping.getName());
					scheduleWizardForm = makeNewWizard(smgr, mapping);
					return null;
				}
			}
	
			if (pathCmd.equals("/scheduleWizardTestResults")) {
				return new ModelAndView(mapping.getInputForward());
			}
	
			// Delete acts only when a schedule key is selected; with no selected key this path
			// falls through to the step logic below.
			if (pathCmd.equals("/deleteScheduleFromWizard")) {
				String lookupKey = scheduleWizardForm.getSelectedKey();
	
				if (lookupKey != null) {
					try {
						ScheduleManager scheduleManager = smgr.getScheduleManager();
						// Lookup, delete and list reload run in this order; if either scheduler
						// call throws, the selected key and the entry list keep their previous
						// values.
						ScheduledReportEntryInterface itemToDelete = scheduleManager.getScheduledReportEntryFromLookupKey(lookupKey);
						scheduleManager.deleteSchedule(itemToDelete);
						scheduleWizardForm.setSelectedKey(null);
						scheduleWizardForm.retrieveScheduledEntries(smgr);
					} catch (WRSSchedulerException e) {
						logger.log(Log.ERROR, e);
						errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getLocalizedMessage(), false));
					} catch (SchedulerException e) {
						logger.log(Log.ERROR, e);
						errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getLocalizedMessage(smgr.getLocale()), false));
					} catch (CitationRepositoryException e) {
						// Reason code 3 is shown through a fixed resource key and not logged;
						// other repository failures are logged and shown with their own message.
						if (e.getReasonCode() == 3) {
							errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("schedule.manager.any.delete.badReportUrl.txt"));
						} else {
							logger.log(Log.ERROR, e);
							errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getLocalizedMessage(), false));
						}
					}
	
					// Whatever the outcome, the request returns to the choose page, carrying any
					// errors added above.
					return ServletUtils.makeRestForward(ScheduleWizardController.chooseScheduleJsp);
				}
			}
	
			// Refresh clears the selection before reloading, so a key that no longer matches a
			// listed entry is not kept.
			if (pathCmd.equals("/refreshScheduledEntriesInWizard")) {
				try {
					scheduleWizardForm.setSelectedKey(null);
					scheduleWizardForm.retrieveScheduledEntries(smgr);
				} catch (WRSSchedulerException e) {
					logger.log(Log.ERROR, e);
					errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getLocalizedMessage(), false));
				}
	
				return ServletUtils.makeRestForward(ScheduleWizardController.chooseScheduleJsp);
			}
	
			// Maps the remaining step paths to a step number, compared below with the step the
			// bean is on.
			int requestedStep = ScheduleWizardFormBean.getRequestedStep(pathCmd);
	
			int priorStep = scheduleWizardForm.getStep();
	
			// Re-requesting the current step runs no checks and goes to whatever page findNextStep
			// picks for the bean.
			if (requestedStep == priorStep) {
				return ServletUtils.makeRestForward(scheduleWizardForm.findNextStep());
			} else {
				boolean transferFromSucceeded = true;
				// Default result for the stepwise branch; the numbered cases return their own page
				// on failure and leave this in place on success.
				ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
	
				// Moving forward checks every step being left, one at a time. Example: from step 2
				// to step 4, i=2 reads the execution time and prepares prompts, setting step 3,
				// then i=3 validates prompts and sets step 4; a failure at i=3 stops on the
				// prompts page at step 3.
				if (scheduleWizardForm.isForwardRequest(pathCmd)) {
					// Transfer stepwise.
	
					for (int i = priorStep; i < requestedStep; i++) {
						switch (i) {
							// Step 0 has nothing to check when left.
							case 0:
								break;
	
							case 1: {
								// Success means no error page was needed; a problem recorded on
								// the bean still lets the wizard advance to step 2.
								transferFromSucceeded = transferFromChooseEntry(scheduleWizardForm, request, logger, errors, mapping, smgr);
	
								if (transferFromSucceeded) {
									scheduleWizardForm.updateStep(2);
								} else {
									// On failure the step is pinned and the loop is abandoned, so
									// later steps are not checked.
									scheduleWizardForm.updateStep(1);
									return ServletUtils.makeRestForward(chooseScheduleJsp);
								}
	
								break;
							}
	
							case 2: {
								transferFromSucceeded = transferFromExecutionTime(scheduleWizardForm, request, errors);
	
								if (transferFromSucceeded) {
									// Prompt routes are configured when leaving step 2 so the
									// prompts page and its control endpoints are set up when step
									// 3 renders; a configuration failure goes to the error page.
									if (scheduleWizardForm.hasPrompts()) {
										try {
											_preparePromptProcessorToRender(scheduleWizardForm);
										} catch (Exception exc) {
											return sendToErrorPage(exc, getServletContext(request), mapping, request);
										}
									}
									
									scheduleWizardForm.updateStep(3);
								} else {
									scheduleWizardForm.updateStep(2);
									return ServletUtils.makeRestForward(executionTimeJsp);
								}
	
								break;
							}
	
							case 3: {
								// Leaving prompts validates the current responses; failure keeps
								// step 3 and returns the prompts page with the commit-failed
								// message added.
								transferFromSucceeded = transferFromPrompts(scheduleWizardForm, errors);
	
								if (transferFromSucceeded) {
									// Only the change to step 4 matters here; the forward it
									// returns is discarded and the input forward stays the result.
									transferToDestination(scheduleWizardForm);
								} else {
									scheduleWizardForm.updateStep(3);
									return ServletUtils.makeRestForward(promptsJsp);
								}
	
								break;
							}
	
							case 4: {
								transferFromSucceeded = transferFromDestination(scheduleWizardForm, logger, errors, request);
	
								if (transferFromSucceeded) {
									// transferToSummary only sets step 5; its forward is discarded
									// like the other transfers in this loop.
									transferToSummary(scheduleWizardForm, errors, request);
								} else {
									scheduleWizardForm.updateStep(4);
									return ServletUtils.makeRestForward(destinationJsp);
								}
	
								break;
							}
	
							case 5: {
								transferFromSucceeded = transferFromSummary(scheduleWizardForm, errors, request);
	
								if (transferFromSucceeded) {
									// Leaving the summary sets step 6 and removes the bean from
									// the session; the forward to the finish endpoint that it
									// returns is discarded.
									transferToScheduleAction(scheduleWizardForm, request, mapping);
								} else {
									scheduleWizardForm.updateStep(5);
									return ServletUtils.makeRestForward(summaryJsp);
								}
	
								break;
							}
	
							// Any other step value: with no preselected schedule the choose page
							// is shown, otherwise the entry is loaded and the wizard jumps to
							// execution time. Unlike the numbered cases this replaces
							// actionForward, and the loop keeps running afterwards.
							default:
								// Default is selection.
								if (scheduleWizardForm.isSelectionNeeded()) {
									actionForward = transferToChooseEntry(scheduleWizardForm);
								} else {
									transferFromSucceeded = transferFromChooseEntry(scheduleWizardForm, request, logger, errors, mapping, smgr);
	
									if (!transferFromSucceeded) {
										scheduleWizardForm.updateStep(1);
										actionForward = ServletUtils.makeRestForward(chooseScheduleJsp);
									} else {
										actionForward = transferToExecutionTime(scheduleWizardForm, errors, mapping, request);
									}
								}
	
								// transferToExecutionTime and makeNewWizard write the bean into
								// the session, so the local reference is refreshed from there
								// before the next iteration.
								scheduleWizardForm = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
	
								break;
						}
					}
				} else {
					// Transfer directly to the page.
					switch (requestedStep) {
						// No transferFrom check runs on this path; each case only sets the step
						// and picks the page.
						case 1: {
							actionForward = transferToChooseEntry(scheduleWizardForm);
							scheduleWizardForm = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
	
							break;
						}
	
						case 2: {
							actionForward = transferToExecutionTime(scheduleWizardForm, errors, mapping, request);
							scheduleWizardForm = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
	
							break;
						}
	
						case 3: {
							// Step 3 falls back to execution time when the entry has no prompts.
							if (scheduleWizardForm.hasPrompts()) {
								actionForward = transferToPrompts(scheduleWizardForm, mapping, request);
							} else {
								actionForward = transferToExecutionTime(scheduleWizardForm, errors, mapping, request);
								scheduleWizardForm = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
							}
	
							break;
						}
	
						case 4: {
							// A folder is sent to execution time instead of the destination page.
							if (scheduleWizardForm.isFolder()) {
								actionForward = transferToExecutionTime(scheduleWizardForm, errors, mapping, request);
							} else {
								actionForward = transferToDestination(scheduleWizardForm);
							}
	
							break;
						}
	
						default:
							// Any other step number lands on execution time.
							actionForward = transferToExecutionTime(scheduleWizardForm, errors, mapping, request);
							scheduleWizardForm = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
	
							break;
					}
				}
	
				// A null forward from any branch is replaced by the page findNextStep picks for
				// the current bean.
				actionForward = actionForward == null ? ServletUtils.makeRestForward(scheduleWizardForm.findNextStep()) : actionForward;
	
				return actionForward;
			}
		}
	}

	/**
	 * Builds an empty bean bound to this session scope manager and stores it under the mapping's
	 * name, replacing any wizard already in the session.
	 */
	private static ScheduleWizardFormBean makeNewWizard(SessionScopeManager smgr, ActionMappingEntity mapping) {
		ScheduleWizardFormBean scheduleWizardForm = new ScheduleWizardFormBean();
	
		scheduleWizardForm.setSessionScopeManager(smgr);
	
		smgr.getHttpSession().setAttribute(mapping.getName(), scheduleWizardForm);
	
		return scheduleWizardForm;
	}

	/**
	 * Drops any previously loaded scheduled entry before returning to step 1.
	 */
	private static ModelAndView transferToChooseEntry(ScheduleWizardFormBean scheduleWizardForm) {
		scheduleWizardForm.setScheduledEntry(null);
		scheduleWizardForm.updateStep(1);
		return ServletUtils.makeRestForward(chooseScheduleJsp);
	}

	/**
	 * Sets step 2 and writes the bean back into the session, creating one first if the caller
	 * passed null; callers rely on that write and re-read the session attribute afterwards.
	 */
	private static ModelAndView transferToExecutionTime(ScheduleWizardFormBean scheduleWizardForm, ActionErrorObjects errors, ActionMappingEntity mapping,
			HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	
		if (scheduleWizardForm == null) {
			scheduleWizardForm = makeNewWizard(smgr, mapping);
		}
	
		scheduleWizardForm.updateStep(2);
	
		ModelAndView outForward = ServletUtils.makeRestForward(executionTimeJsp);
	
		smgr.getHttpSession().setAttribute(mapping.getName(), scheduleWizardForm);
	
		return outForward;
	}

	private ModelAndView _processPromptProcessorAction(ScheduleWizardFormBean scheduleWizardForm, ActionMappingEntity mapping, ActionErrorObjects errors,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		return PromptProcessorActionHandler.processAction(scheduleWizardForm.getPromptProcessor(), mapping, errors, request, response);
	}

	/**
	 * Reconfigures the prompt routes, sets step 3 and returns the prompts page that the
	 * configuration just installed as the draw route; a configuration failure goes to the error
	 * page instead.
	 */
	private ModelAndView transferToPrompts(ScheduleWizardFormBean scheduleWizardForm, ActionMappingEntity mapping, HttpServletRequest request) {
		try {
			_preparePromptProcessorToRender(scheduleWizardForm);
		} catch (Exception exc) {
			return sendToErrorPage(exc, getServletContext(request), mapping, request);
		}
		
		scheduleWizardForm.updateStep(3);
		
		PromptProcessor promptProcessor = scheduleWizardForm.getPromptProcessor();
	
		return promptProcessor.getDrawPromptsRest();
	}

	/**
	 * Points the prompt processor at this wizard: control and reset go to wizard endpoints,
	 * drawing goes to the prompts page, and both commit routes are cleared. The null post-commit
	 * route is what lets _processCommitPromptResponsesCommand return null after a successful
	 * commit.
	 */
	private static void _preparePromptProcessorToRender(ScheduleWizardFormBean scheduleWizardForm) throws Exception {
		PromptProcessor promptProcessor = scheduleWizardForm.getPromptProcessor();
		
		promptProcessor.setDefaultPromptPageRest(new ModelAndView("/scheduleWizardPromptControl.rest"));
		promptProcessor.setDrawPromptsRest(ServletUtils.makeRestForward(ScheduleWizardController.promptsJsp));
		promptProcessor.setOnCommitRest(null);
		promptProcessor.setPostCommitRest(null);
		promptProcessor.setOnResetToDefaultsRest(new ModelAndView("/scheduleWizardPromptsResetDefaults.rest"));
		promptProcessor.resetRenderingAgent();
	}

	private static ModelAndView transferToDestination(ScheduleWizardFormBean scheduleWizardForm) {
		scheduleWizardForm.updateStep(4);
	
		return ServletUtils.makeRestForward(destinationJsp);
	}

	private static ModelAndView transferToSummary(ScheduleWizardFormBean scheduleWizardForm, ActionErrorObjects errors, HttpServletRequest request) {
		scheduleWizardForm.updateStep(5);
	
		return ServletUtils.makeRestForward(summaryJsp);
	}

	/**
	 * Leaving step 5 removes the bean from the session and points at the finish endpoint; in
	 * doPerform's stepwise loop this forward is discarded.
	 */
	private static ModelAndView transferToScheduleAction(ScheduleWizardFormBean scheduleWizardForm, HttpServletRequest request, ActionMappingEntity mapping) {
		scheduleWizardForm.updateStep(6);
		request.getSession().removeAttribute(mapping.getName());
		return ServletUtils.makeRestForward("/scheduleWizardFinish.rest");

	}

	/**
	 * @return Returns true if transfer successful.
	 */
	private boolean transferFromChooseEntry(ScheduleWizardFormBean scheduleWizardForm, HttpServletRequest request, Log logger, ActionErrorObjects errors,
			ActionMappingEntity mapping, SessionScopeManager smgr) {
		// Null from getItemToSchedule means no error page was needed, even when an error was
		// recorded on the bean.
		ModelAndView actionForward = getItemToSchedule(scheduleWizardForm, request, logger, errors, mapping, smgr);
	
		return actionForward == null;
	}

	/**
	 * Reads both date pickers in the user's time zone; a picker that yields no date leaves the
	 * earlier value in place. Hour and minute are then formatted and the recurrence rebuilt.
	 * Returns true in every case.
	 */
	private static boolean transferFromExecutionTime(ScheduleWizardFormBean scheduleWizardForm, HttpServletRequest request, ActionErrorObjects errors) {
		// start date
		SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
		java.util.TimeZone userTimeZone = sessionManager.getTimeZone();
	
		java.util.Date startDate = com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker.getDateValueFromCalendarControl("startDatePicker", request,
				userTimeZone);
	
		if (startDate != null) {
			scheduleWizardForm.setStartDate(startDate);
		}
	
		// end date
		java.util.Date endDate = com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker.getDateValueFromCalendarControl("endDatePicker", request,
				userTimeZone);
	
		if (endDate != null) {
			scheduleWizardForm.setEndDate(endDate);
		}
	
		scheduleWizardForm.formatHoursAndMinutes();
		scheduleWizardForm.setRecurrence(scheduleWizardForm.createRecurrence());
	
		return true;
	}

	/**
	 * False only when the prompt responses fail validation.
	 */
	private static boolean transferFromPrompts(ScheduleWizardFormBean scheduleWizardForm, ActionErrorObjects errors) {
		if (!_isPromptValuesValid(scheduleWizardForm, errors))
			return false;
	
		return true;
	}

	/**
	 * A missing prompt processor, or a null or empty validation result, counts as valid; otherwise
	 * one generic commit-failed message is added, when errors is not null, however many responses
	 * failed.
	 */
	private static boolean _isPromptValuesValid(ScheduleWizardFormBean scheduleWizardForm, ActionErrorObjects errors) {
		PromptProcessor promptProcessor = scheduleWizardForm.getPromptProcessor();
		
		if (promptProcessor != null) {
			PromptActionMessages validationErrors = promptProcessor.validateCurrentResponses();
			
			if ((validationErrors != null) && !validationErrors.isEmpty()) {
				if (errors != null) {
					errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.report.prompts.commit.failed.txt"));
				}
				
				return false;
			} 
		}
		
		return true;
	}
	/**
	 * Run type "1" skips the destination check; any other value must pass checkDestination, which
	 * also receives errors.
	 */
	private static boolean transferFromDestination(ScheduleWizardFormBean scheduleWizardForm, Log logger, ActionErrorObjects errors, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	
		if (scheduleWizardForm.getRunType().equals("1")) {
			return true;
		} else {
			if (!ScheduleWizardFormBean.checkDestination(scheduleWizardForm, smgr, errors)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Leaving the summary has nothing to check.
	 */
	private static boolean transferFromSummary(ScheduleWizardFormBean scheduleWizardForm, ActionErrorObjects errors, HttpServletRequest request) {
		return true;
	}

	/**
	 * Label built from the session bean's step: step 3 gives ScheduleWizardActionStep3, and with
	 * no bean in the session ScheduleWizardActionStep[unknown].
	 */
	protected String getProgressTransactionId(HttpServletRequest request) {
		ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");
	
		String stepNumber = (scheduleWizardForm != null) ? Integer.toString(scheduleWizardForm.getStep()) : ("[unknown]");
	
		return "ScheduleWizardActionStep" + stepNumber;
	}

	/**
	 * Request parameter names read by getScheduledReportEntries when the wizard starts.
	 */
	public static final String SP_ID = "SP_ID";
	public static final String REPORT_ID = "REPORT_ID";
	public static final String LOOKUP_KEY = "LOOKUP_KEY";
	public static final String SCHEDULE_SOURCE = "SCHEDULE_SOURCE";

	/**
	 * @return ModelAndView to forward processing to, or null if there's no problem
	 */
	private ModelAndView getScheduledReportEntries(ScheduleWizardFormBean scheduleWizardForm, HttpServletRequest request, Log logger, ActionErrorObjects errors,
			ActionMappingEntity mapping, SessionScopeManager smgr) {
		String storedProcess = request.getParameter(SP_ID);
		String entryPath = request.getParameter(REPORT_ID);
		String lookupKey = request.getParameter(LOOKUP_KEY);
		String scheduleSource = request.getParameter(SCHEDULE_SOURCE);
	
		// Each parameter is screened before use; a rejection is logged and rethrown as
		// IllegalArgumentException, which nothing in this controller catches, so it leaves
		// doPerform.
		try {
			com.ralnoro.apps.citation.view.beans.BeanValidator.validateGeneralStringContent(storedProcess);
			com.ralnoro.apps.citation.view.beans.BeanValidator.validateGeneralStringContent(entryPath);
			com.ralnoro.apps.citation.view.beans.BeanValidator.validateGeneralStringContent(lookupKey);
			com.ralnoro.apps.citation.view.beans.BeanValidator.validateGeneralStringContent(scheduleSource);
		} catch (com.ralnoro.apps.citation.view.beans.BeanValidator.BeanValidatorXSSException e1) {
			logger.log(Log.ERROR, e1.getMessage());
			throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
		}
	
		if (scheduleSource == null)
			scheduleSource = "report";
	
		// Initialize the schedule wizard:
		ScheduleManager scheduleManager = smgr.getScheduleManager();
		CitationUrl entryUrl = null;
		ScheduledReportEntryInterface scheduledEntry = null;
	
		// With a lookup key the existing scheduled entry is loaded and selection is skipped; with
		// none, selection is marked as needed.
		scheduleWizardForm.setSelectedKey(lookupKey);
	
		if (scheduleWizardForm.getSelectedKey() != null) {
			try {
				scheduledEntry = scheduleManager.getScheduledReportEntryFromLookupKey(scheduleWizardForm.getSelectedKey());
				scheduleWizardForm.setSelectionNeeded(false);
				// getReportUrl can return null, for a burst without a report or a lookup failure,
				// and entryUrl then falls back to REPORT_ID below. A scheduler failure is recorded
				// on the bean but initialization continues.
				entryUrl = getReportUrl(scheduledEntry, smgr);
			} catch (WRSSchedulerException se) {
				scheduleWizardForm.setErrorMessage(se.getMessage());
				scheduleWizardForm.setErrorSet(true);
			}
		} else {
			scheduleWizardForm.setSelectionNeeded(true);
		}
	
		boolean exists = false;
	
		// Stored-process scheduling: when no report file exists at REPORT_ID, the stored process
		// named by SP_ID is converted into a report there first. Failures are only logged, and the
		// REPORT_ID lookup below still runs.
		if (storedProcess != null) {
			try {
				scheduleWizardForm.setStoredProcessSchedule(true);
				exists = StoredProcessHelper.reportFileExists(smgr, new CitationUrl(entryPath));
	
				if (!exists) {
					StoredProcessHelper.convertStoredProcessToReport(smgr, new CitationUrl(storedProcess), new CitationUrl(entryPath));
				}
			} catch (CitationRepositoryException e) {
				logger.log(Log.ERROR, e.getMessage());
			} catch (com.ralnoro.apps.citation.webreport.RendererException e) {
				logger.log(Log.ERROR, e.getMessage());
			} catch (com.ralnoro.apps.citation.model.rom2.CitationReportException e) {
				logger.log(Log.ERROR, e.getMessage());
			} catch (IllegalArgumentException e) {
				logger.log(Log.ERROR, e.getMessage());
			}
		}
	
		try {
			// With no URL from an existing schedule, the REPORT_ID path is used.
			if (entryUrl == null) {
				entryUrl = new CitationUrl(entryPath);
			}
	
			CitationRepositoryInterface repository = com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getRepository(smgr);
			CitationEntryInterface entry = repository.getEntry(entryUrl);
			// The URL is stored before the permission checks, so it is set on the bean even when
			// scheduling is refused.
			scheduleWizardForm.setEntryUrl(entryUrl);
	
			// Write permission on the entry is required to schedule it; a refusal is reported on
			// the bean and returns null rather than an error page.
			if (!entry.canWrite()) {
				scheduleWizardForm.setErrorMessage(smgr.getL10N().getString("error.scheduler.userIsNotAllowedToScheduleThisReport.txt"));
				scheduleWizardForm.setErrorSet(true);
				return null;
			}
	
			// Scheduler-level authorization is checked separately; capability failures use their
			// resource key, and repository failures other than reason code 3 use the exception
			// message as a resource key.
			try {
				scheduleManager.verifyAuthorization(entry);
			} catch (WRSSchedulerCapabilityException wrsse) {
				scheduleWizardForm.setErrorMessage(smgr.getL10N().getString(wrsse.getResourceBundleKey()));
				scheduleWizardForm.setErrorSet(true);
				return null;
			} catch (CitationRepositoryException cre) {
				if (cre.getReasonCode() == 3) {
					scheduleWizardForm.setErrorMessage(smgr.getL10N().getString("error.schedule.reportNotFound.txt"));
				} else {
					scheduleWizardForm.setErrorMessage(smgr.getL10N().getString(cre.getMessage()));
				}
	
				scheduleWizardForm.setErrorSet(true);
				return null;
			}

			// Only reached after both checks pass; initializes the bean from the entry, the
			// schedule source and the session.
			scheduleWizardForm.initialize(entry, scheduleSource, smgr);
	
			return null;
		} catch (CitationRepositoryException cre) {
			if (cre.getReasonCode() == 3) {
				scheduleWizardForm.setErrorMessage(smgr.getL10N().getString("error.schedule.reportNotFound.txt"));
				scheduleWizardForm.setErrorSet(true);
				return null;
			}
	
			return sendToErrorPage(cre, getServletContext(request), mapping, request);
		} catch (com.ralnoro.apps.citation.webreport.RendererException re) {
			scheduleWizardForm.setErrorMessage(smgr.getL10N().getString(com.ralnoro.apps.citation.webreport.RendererException
					.getReasonCodeMessageKey(re.getReasonCode())));
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
			scheduleWizardForm.setErrorMessage(pe.getMessage());
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (WRSSchedulerException se) {
			scheduleWizardForm.setErrorMessage(se.getMessage());
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (Exception initExc) {
			return sendToErrorPage(initExc, getServletContext(request), mapping, request);
		}
	}

	private ModelAndView getItemToSchedule(ScheduleWizardFormBean scheduleWizardForm, HttpServletRequest request, Log logger, ActionErrorObjects errors,
			ActionMappingEntity mapping, SessionScopeManager smgr) {
		// When the bean holds a selected key, that schedule is loaded into it before the report is
		// initialized; a lookup failure is recorded but initializeReport still runs.
		ScheduleManager scheduleManager = smgr.getScheduleManager();
	
		if (CommonUtils.isNotEmpty(scheduleWizardForm.getSelectedKey())) {
			try {
				ScheduledReportEntryInterface scheduledEntry = scheduleManager.getScheduledReportEntryFromLookupKey(scheduleWizardForm.getSelectedKey());
				scheduleWizardForm.setScheduledEntry(scheduledEntry);
			} catch (WRSSchedulerException se) {
				scheduleWizardForm.setErrorMessage(se.getMessage());
				scheduleWizardForm.setErrorSet(true);
			}
		}

		// Same error mapping as getScheduledReportEntries: reportable problems go on the bean and
		// return null, the rest go to the error page.
		try {
			scheduleWizardForm.initializeReport(smgr);
	
			return null;
		} catch (CitationRepositoryException cre) {
			if (cre.getReasonCode() == 3) {
				scheduleWizardForm.setErrorMessage(smgr.getL10N().getString("error.schedule.reportNotFound.txt"));
				scheduleWizardForm.setErrorSet(true);
				return null;
			}
	
			return sendToErrorPage(cre, getServletContext(request), mapping, request);
		} catch (com.ralnoro.apps.citation.webreport.RendererException re) {
			scheduleWizardForm.setErrorMessage(smgr.getL10N().getString(com.ralnoro.apps.citation.webreport.RendererException
					.getReasonCodeMessageKey(re.getReasonCode())));
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
			scheduleWizardForm.setErrorMessage(pe.getMessage());
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (WRSSchedulerException se) {
			scheduleWizardForm.setErrorMessage(se.getMessage());
			scheduleWizardForm.setErrorSet(true);
			return null;
		} catch (Exception initExc) {
			return sendToErrorPage(initExc, getServletContext(request), mapping, request);
		}
	}

	/**
	 * @param scheduledReportEntry
	 *            - from which to distill the report URL
	 */
	private CitationUrl getReportUrl(ScheduledReportEntryInterface scheduledReportEntry, SessionScopeManager smgr) {
		// Non-burst entries use their own schedule URL. For a burst definition the burst's report
		// URL is used, the schedule URL when no burst definition is found, and null when the burst
		// has no report or loading fails, which is logged.
		CitationUrl url = null;

		if (scheduledReportEntry.isBurstDefinition()) {
			// try to figure out which report the burst is bursting:
			try {
				WRSBurstHelper burstHelper = new WRSBurstHelper(smgr);
				WRSBurstDefInterface burstDefinition = burstHelper.getBurst(scheduledReportEntry.getScheduleUrl());

				if (burstDefinition == null) {
					url = scheduledReportEntry.getScheduleUrl();
				} else {
					CitationFileInterface report = burstDefinition.getReport();

					if (report == null)
						return null;
					url = report.getCitationUrl();
				}
			} catch (Exception e) {
				smgr.getLog(this).log(Log.ERROR, e);
				return null;
			}
		} else {
			url = scheduledReportEntry.getScheduleUrl();
		}

		return url;
	}

	/**
	 * Performs the actual scheduling for Finish. A failed check sets the step it belongs to and
	 * returns that step's page; every exception in the scheduling section lands on the summary
	 * page at step 5 with the error on the bean. Returns null only after the schedule call
	 * succeeded and the prompt processor was closed.
	 */
	private ModelAndView scheduleReport(ActionFormObject form, ActionErrorObjects errors, Log logger, ActionMappingEntity mapping, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	
		ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) form;
	
		// pick up the execution time values if the wizard is still on that step
		if (scheduleWizardForm.getStep() == 2) {
			if (!transferFromExecutionTime(scheduleWizardForm, request, errors)) {
				scheduleWizardForm.updateStep(2);
				return ServletUtils.makeRestForward(ScheduleWizardController.executionTimeJsp);
			}
		}
	
		// make recurrence:
		scheduleWizardForm.setRecurrence(scheduleWizardForm.createRecurrence());
		
		// With prompts, responses are validated and committed; a non-null forward means they
		// failed, so the prompt routes are reset and step 3 set before returning that forward.
		// Without prompts, any prompt sets on the bean are cleared.
		if (scheduleWizardForm.hasPrompts()) {
			ModelAndView commitPromptsForward = _processCommitPromptResponsesCommand(scheduleWizardForm, mapping, errors);
			
			if (commitPromptsForward != null) {
				transferToPrompts(scheduleWizardForm, mapping, request);
				return commitPromptsForward;
			}
		} else {
			scheduleWizardForm.clearPromptSets();
		}
	
		// make sure that if "burst:" destination was indicated that the user
		// is allowed
		// to use "burst:" destination; if not then forward back to destination
		// screen and
		// let user choose a different destination:
		if (scheduleWizardForm.getRunType().equals("2")) {
			if (!ScheduleWizardFormBean.checkDestination(scheduleWizardForm, smgr, errors)) {
				scheduleWizardForm.updateStep(4);
				return ServletUtils.makeRestForward(ScheduleWizardController.destinationJsp);
			}
		}
	
		// do the actual schedule:
		try {
			CitationUrl reportOrFolderUrl = null;
	
			// A schedule loaded from a lookup key resolves its target through getReportUrl, which
			// follows burst definitions; otherwise the entry URL set when the wizard started is
			// used.
			if (scheduleWizardForm.getScheduledEntry() != null) {
				reportOrFolderUrl = getReportUrl(scheduleWizardForm.getScheduledEntry(), smgr);
			} else {
				reportOrFolderUrl = scheduleWizardForm.getEntryUrl();
			}
	
			// The entry is fetched again from the repository for the URL chosen above; a failure
			// there is handled by the repository catch below.
			CitationRepositoryInterface repository = com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getRepository(smgr);
			CitationEntryInterface reportOrFolder = repository.getEntry(reportOrFolderUrl);
	
			IRecurrenceInfo recurrence = scheduleWizardForm.getRecurrence();
			ScheduleManager scheduleManager = smgr.getScheduleManager();
	
			// ScheduleData starts from the recurrence built above plus the bean's hour and minute;
			// channel, content age and prompt set are filled in below.
			ScheduleData scheduleData = new ScheduleData(scheduleManager, recurrence, scheduleWizardForm.getHour(), scheduleWizardForm.getMinute());
	
			// Portal publishing needs both a non-blank channel and the publish flag. The
			// expiration length is parsed as days: "7" gives 7, while blank or non-numeric text
			// throws NumberFormatException and falls back to the user's preferred content age.
			if ((scheduleWizardForm.getPortalChannel().trim().length() > 0) && scheduleWizardForm.getPublishToPortal()) {
				scheduleData.setChannelName(scheduleWizardForm.getPortalChannel());
	
				try {
					int days = Integer.parseInt(scheduleWizardForm.getExpirationLength());
					scheduleData.setChannelContentAgeInDays(days);
				} catch (RuntimeException e) {
					scheduleData.setChannelContentAgeInDays(smgr.getUserPreferences().getChannelContentAgeDays());
				}
			} else {
				scheduleData.setChannelName(null);
			}
			
			String promptSetName = scheduleWizardForm.getPromptSetName();
			
			// The prompt set name counts only when the entry has prompts; a non-blank name is put
			// on the schedule and added with its description to the manager's cache, keyed by URL
			// and name.
			if (!scheduleWizardForm.hasPrompts()) {
				promptSetName = "";
			}
	
			if (promptSetName.trim().length() > 0) {
				String promptSetDescription = scheduleWizardForm.getPromptInfo();

				scheduleData.setPromptSetInfo(promptSetName, promptSetDescription);
				scheduleManager.getPromptSetDescriptionCache().addDescriptionToCache(reportOrFolderUrl, promptSetName, promptSetDescription);
			} else {
				scheduleData.setPromptSetInfo(null, null);
			}
			
			if (scheduleWizardForm.getRunType().equals("2")) {// burst
	
				// Burst: the definition is built from the bean and saved when non-null; a
				// BurstException returns to the summary with its message. The expiration days are
				// set again here, replacing any value set for the portal.
				WRSBurstDefInterface burstDefinition = null;
				
				try {
					burstDefinition = scheduleWizardForm.defineBurstDefinition();
					
					if (burstDefinition != null) {
						burstDefinition.update();
					}
				} catch (com.ralnoro.apps.citation.model.bursting.BurstException e1) {
					scheduleWizardForm.setErrorMessage(e1.getMessage());
					scheduleWizardForm.setErrorSet(true);
					scheduleWizardForm.updateStep(5);
					return ServletUtils.makeRestForward(ScheduleWizardController.summaryJsp);
				}
				
				try {
					int days = Integer.parseInt(scheduleWizardForm.getExpirationLength());
					scheduleData.setChannelContentAgeInDays(days);
				} catch (RuntimeException e) {
					scheduleData.setChannelContentAgeInDays(smgr.getUserPreferences().getChannelContentAgeDays());
				}
				
				scheduleManager.scheduleBurstDefinition(burstDefinition, scheduleData);
			} else {
				// For a file, the archive limit is written to the report's metadata before
				// scheduling: the bean's maximum when archiving is allowed, otherwise 0.
				// Non-numeric maximum text throws NumberFormatException, caught by the generic
				// handler below.
				if (reportOrFolder.isFile()) {
					CitationFileInterface report = (CitationFileInterface) reportOrFolder;
					ReportDescription rd = report.getReportDescription();
	
					int archiveMaximum = scheduleWizardForm.isArchiveAllowed() ? new Integer(scheduleWizardForm.getArchiveMaximum()).intValue() : 0;
	
					rd.setArchiveMaxVersions(archiveMaximum);
					report.updateMetadata(rd);
				}
	
				// The bean's scheduled entry is passed along; it is null unless getItemToSchedule
				// loaded one from a selected key.
				scheduleManager.scheduleReport(reportOrFolder, scheduleData, scheduleWizardForm.getScheduledEntry());
			}
			
			// Closed only on success; failure paths leave the prompt processor open.
			scheduleWizardForm.closePromptProcessor();
	
			return null;
		} catch (CitationRepositoryException e) {
			if (e.getReasonCode() != 3) {
				logger.log(Log.ERROR, e);
			}
	
			scheduleWizardForm.setErrorMessage(e.getLocalizedMessage(smgr.getLocale()));
			scheduleWizardForm.setErrorSet(true);
			scheduleWizardForm.updateStep(5);
			return ServletUtils.makeRestForward(ScheduleWizardController.summaryJsp);
		} catch (com.ralnoro.apps.citation.model.scheduler.WRSSchedulerCapabilityException e) {
			logger.log(Log.INFO, e);
			scheduleWizardForm.setErrorMessage(smgr.getL10N().getString(e.getResourceBundleKey()));
			scheduleWizardForm.setErrorSet(true);
			scheduleWizardForm.updateStep(5);
			return ServletUtils.makeRestForward(ScheduleWizardController.summaryJsp);
		} catch (WRSSchedulerException e) {
			logger.log(Log.ERROR, e);
			scheduleWizardForm.setErrorMessage(e.getMessage());
			scheduleWizardForm.setErrorSet(true);
			scheduleWizardForm.updateStep(5);
			return ServletUtils.makeRestForward(ScheduleWizardController.summaryJsp);
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			scheduleWizardForm.setErrorMessage(e.toString());
			scheduleWizardForm.setErrorSet(true);
			scheduleWizardForm.updateStep(5);
			return ServletUtils.makeRestForward(ScheduleWizardController.summaryJsp);
		}
	}
	
	/**
	 * Returns null if no error has occurred.
	 */
	private ModelAndView _processCommitPromptResponsesCommand(ScheduleWizardFormBean scheduleWizardForm, ActionMappingEntity mapping, ActionErrorObjects errors) {
		// Validation failure goes back to the prompts page. Otherwise the responses are committed
		// to the schedule; a commit error is added to errors and routed through
		// _getPromptErrorForward, while success returns the post-commit route, which is null after
		// _preparePromptProcessorToRender.
		if (!_isPromptValuesValid(scheduleWizardForm, errors))
			return ServletUtils.makeRestForward(promptsJsp);
		
		ModelAndView outForward = null;
		ActionMessageObject error = scheduleWizardForm.commitPromptValuesToSchedule();
		PromptProcessor promptProcessor = scheduleWizardForm.getPromptProcessor();

		if (error != null) {
			errors.add("action.GLOBAL_MESSAGE", error);
			outForward = _getPromptErrorForward(promptProcessor, mapping);
		} else {
			outForward = promptProcessor.getPostCommitRest();
		}

		return outForward;
	}

	/**
	 * Prefers the prompt processor's draw route and falls back to the mapping's input forward when
	 * none is set.
	 */
	private static ModelAndView _getPromptErrorForward(PromptProcessor promptProcessor, ActionMappingEntity mapping) {
		ModelAndView actionForward;

		if (promptProcessor.getDrawPromptsRest() != null) {
			actionForward = promptProcessor.getDrawPromptsRest();
		} else {
			actionForward = new ModelAndView(mapping.getInputForward());
		}

		return actionForward;
	}
}
