package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.scheduler.ScheduleData;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerCapabilityException;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action Handling actions from the schedule wizard
 * 
 */
public final class ScheduleWizardAction extends CitationAction {

    /******************************************************************************************************************/
    // ScheduleWizard controller jsp pages. The jsp's are selected by the
    // controller.

    public static final String chooseScheduleJsp = "/scheduleWizardChooseSchedule.jsp";
    public static final String executionTimeJsp = "/scheduleWizardExecutionTime.jsp";
    public static final String promptsJsp = "/scheduleWizardPrompts.jsp";
    public static final String destinationJsp = "/scheduleWizardDestination.jsp";
    public static final String summaryJsp = "/scheduleWizardSummary.jsp";

    public static final String REPORT_ID = "REPORT_ID";
    public static final String LOOKUP_KEY = "LOOKUP_KEY";
    public static final String SP_ID = "SP_ID";
    public static final String SCHEDULE_SOURCE = "SCHEDULE_SOURCE";

    /******************************************************************************************************************/
    // Start here

    /**
     * The implementation of the schedule wizard.
     * 
     * @params mapping The ActionMapping used to select this instance
     * @params form The ActionForm describing the form fields.
     * @params errors Any errors that occurred before this method was called.
     * @params log The logging agent.
     * @params request The HTTP request we are processing.
     * @params response The HTTP response we are creating.
     * @throws IOException if an input/output error occurs
     * @throws ServletException if a servlet exception occurs
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, 
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        HttpSession s = request.getSession();
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        // Every request for the same session manager takes the same scheduler lock. Wizard steps,
        // deletes and the final scheduling call for one user therefore run one at a time and never
        // interleave their updates to the shared form bean.
        synchronized (sessionManager.getLocks().getSchedulerLock(sessionManager)) {
            request.setAttribute("request_for_secondary_page", "YES");
            ScheduleWizardFormBean wizardForm = (ScheduleWizardFormBean) form;
            if (wizardForm == null) {
                // this is the first time here! create the form from scratch
                wizardForm = makeNewWizard(sessionManager, mapping);
            }
    
            // Capabilities check - is the user
            // allowed to schedule things?
            if (!sessionManager.getCapabilities().isSchedulingGenerallyAllowed()) {
                // Nope.
                wizardForm.setErrorMessage(sessionManager.getL10N().getString(
                        "error.scheduler.userIsNotAllowedToSchedule.txt"));
                wizardForm.setErrorSet(true);
                return null;
            }
            
            // Prompt processor actions are handled before any path matching. The cast assumes
            // isPromptProcessorAction accepts only PromptActionMapping instances.
            if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
                return _processPromptProcessorAction(wizardForm,
                                                     (PromptActionMapping)mapping,
                                                     errors,
                                                     request,
                                                     response);
            }
    
            String actionCommand = mapping.getPath();
    
            // Starting the wizard always replaces the session form. If no forward is returned,
            // processing continues into the step logic below using the path
            // "/startScheduleWizard".
            if (actionCommand.equals("/startScheduleWizard")) {
                wizardForm = makeNewWizard(sessionManager, mapping);
                ActionForward fwd = getScheduledReportEntries(wizardForm, request, log, errors, mapping, sessionManager);
                if (fwd != null) {
                    return fwd;
                }
            }
            if (actionCommand.equals("/cancelScheduleWizard")) {
                wizardForm.setErrorSet(false);
                wizardForm.setErrorMessage("");
                // The form is removed from session after its error state is cleared, so a later
                // request builds a new wizard.
                s.removeAttribute(mapping.getName());
                return null;
            }
            if (actionCommand.equals("/scheduleWizardFinish")) {
                // Finish runs in two phases. The first request places the schedule and shows the
                // result page at step 6. The next finish request finds the flag set and discards
                // the form.
                if (!wizardForm.isReportScheduled()) {
                    // Need to schedule the report; an error of an earlier failed finish is cleared
                    wizardForm.setErrorSet(false);
                    ActionForward fwd = scheduleReport(wizardForm, errors, log, mapping, request);
                    if (fwd != null) {
                        // A failed finish from the execution time page shows that page again, as
                        // the summary page's finish would not post its values
                        if (wizardForm.isErrorSet() && wizardForm.getStep() == ScheduleWizardFormBean.STEP_EXECUTION_TIME) {
                            return ServletUtils.makeActionForward(executionTimeJsp);
                        }
                        return fwd;
                    }
                    // This flag is set only when scheduleReport returns null, which means the
                    // schedule was placed. A caught scheduling failure is recorded on the form
                    // and returns the input forward, so the user can correct it and retry.
                    wizardForm.setIsReportScheduled(true);
                    // step after the summary page
                    wizardForm.updateStep(ScheduleWizardFormBean.STEP_FINISH_WIZARD);
                    return mapping.getInputForward();
                }
                // Report scheduled, clean up
                s.removeAttribute(mapping.getName());
                // makeNewWizard stores a fresh, empty form in session under the mapping name, so
                // the next wizard start does not see the finished schedule's values.
                wizardForm = makeNewWizard(sessionManager, mapping);
                return null;
            }
    
            if (actionCommand.equals("/scheduleWizardTestResults")) {
                return mapping.getInputForward();
            }
    
            if (actionCommand.equals("/deleteScheduleFromWizard")) {
                String currentStringId = wizardForm.getSelectedKey();
                // With no selected key, the delete request is not handled here and falls through
                // to the step logic below.
                if (currentStringId != null) {
                    try {
                        ScheduleManager scheduleManager = sessionManager.getScheduleManager();
                        scheduleManager.deleteSchedule(scheduleManager.getScheduledReportEntryFromLookupKey(currentStringId));
                        wizardForm.setSelectedKey(null);
                        wizardForm.retrieveScheduledEntries(sessionManager);
                    } catch (WRSSchedulerException e) {
                        log.log(Log.ERROR, e);
                        errors.add(ActionErrors.GLOBAL_MESSAGE,
                                new ActionMessage(e.getLocalizedMessage(), false));
                    } catch (SchedulerException e) {
                        log.log(Log.ERROR, e);
                        errors.add(ActionErrors.GLOBAL_MESSAGE,
                                new ActionMessage(e.getLocalizedMessage(sessionManager.getLocale()), false));
                    } catch (CitationRepositoryException e) {
                        // A repository error with reason code 3 gets a fixed message key and is
                        // not logged. Other codes are logged and show the exception's own message.
                        if (e.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                            errors.add(ActionErrors.GLOBAL_MESSAGE, 
                                       new ActionMessage("schedule.manager.any.delete.badReportUrl.txt"));
                        }
                        else {
                            log.log(Log.ERROR, e);
                            errors.add(ActionErrors.GLOBAL_MESSAGE,
                                    new ActionMessage(e.getLocalizedMessage(), false));
                        }
                    }
                    // The chooser page is shown again after a delete, whether or not it succeeded.
                    return ServletUtils.makeActionForward(chooseScheduleJsp);
                }
            }
    
            if (actionCommand.equals("/refreshScheduledEntriesInWizard")) {
                try {
                    wizardForm.setSelectedKey(null);
                    wizardForm.retrieveScheduledEntries(sessionManager);
                } catch (WRSSchedulerException e) {
                    log.log(Log.ERROR, e);
                    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(e.getLocalizedMessage(), false));
                }
                return ServletUtils.makeActionForward(chooseScheduleJsp);
            }
    
            int requestedStep = ScheduleWizardFormBean.getRequestedStep(actionCommand);
            int currentStep = wizardForm.getStep();
            // When the requested step is already the current one, for example after a repeated
            // submit, the form's next page is shown without validating anything.
            if (requestedStep == currentStep) {
                return ServletUtils.makeActionForward(wizardForm.findNextStep());
            }
    
            ActionForward fwd = mapping.getInputForward();
            if (wizardForm.isForwardRequest(actionCommand)) {
                // Steps: 1 = choose entry, 2 = execution time, 3 = prompts,
                // 4 = destination, 5 = summary.
                for (int step = currentStep; step < requestedStep; step++) {
                    switch (step) {
                    case 0:
                        // there is no page. Skip it.
                        break;
                    case ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
                        if (transferFromChooseEntry(wizardForm, request, log, errors, mapping, sessionManager)) {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_EXECUTION_TIME);
                        } else {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION);
                            fwd = ServletUtils.makeActionForward(chooseScheduleJsp);
                            return fwd;
                        }
                        break;
                    case ScheduleWizardFormBean.STEP_EXECUTION_TIME:
                        if (transferFromExecutionTime(wizardForm, request, errors)) {
                            if (wizardForm.hasPrompts()) {
                                try {
                                    // The prompt processor's forwards must point back into the
                                    // wizard before the prompts page is drawn. A failure sends the
                                    // user to the error page and leaves the step unchanged.
                                    _preparePromptProcessorToRender(wizardForm);
                                } catch (Exception e) {
                                    return sendToErrorPage(e, getServlet().getServletContext(), 
                                            mapping, request);
                                }
                            }
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_PROMPTS);
                        } else {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_EXECUTION_TIME);
                            fwd = ServletUtils.makeActionForward(executionTimeJsp);
                            return fwd;
                        }
                        break;
                    case ScheduleWizardFormBean.STEP_PROMPTS:
                        if (transferFromPrompts(wizardForm, errors)) {
                            // transferToDestination sets the form to step 4. A distribution shows
                            // its destination page (its recipients) on the way to the summary;
                            // otherwise fwd keeps the mapping's input forward unless a later case
                            // replaces it.
                            if (wizardForm.getRunType().equals(ScheduleWizardFormBean.RUN_DISTRIBUTION)) {
                                return transferToDestination(wizardForm);
                            }
                            transferToDestination(wizardForm);
                        } else {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_PROMPTS);
                            fwd = ServletUtils.makeActionForward(promptsJsp);
                            return fwd;
                        }
                        break;
                    case ScheduleWizardFormBean.STEP_DESTINATION:
                        if (transferFromDestination(wizardForm, log, errors, request)) {
                            transferToSummary(wizardForm, errors, request);
                        } else {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_DESTINATION);
                            fwd = ServletUtils.makeActionForward(destinationJsp);
                            return fwd;
                        }
                        break;
                    case ScheduleWizardFormBean.STEP_SUMMARY:
                        if (transferFromSummary(wizardForm, errors, request)) {
                            // The forward returned here is not used. This call only sets step 6
                            // and removes the session form.
                            transferToScheduleAction(wizardForm, request, mapping);
                        } else {
                            wizardForm.updateStep(ScheduleWizardFormBean.STEP_SUMMARY);
                            fwd = ServletUtils.makeActionForward(summaryJsp);
                            return fwd;
                        }
                        break;

                    // Handle going back to the first step, which is picking
                    // something from a list.
                    default:
                        // This branch is reached only for step values outside 0 to 5.
                        if (wizardForm.isSelectionNeeded()) {
                            fwd = transferToChooseEntry(wizardForm);
                        } else {
                            if (transferFromChooseEntry(wizardForm, request, log, errors, mapping, sessionManager)) {
                                fwd = transferToExecutionTime(wizardForm, errors, mapping, request);
                            } else {
                                wizardForm.updateStep(ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION);
                                fwd = ServletUtils.makeActionForward(chooseScheduleJsp);
                            }
                        }
                        // The form is read again from session under the mapping name, so
                        // findNextStep below works on the instance held there.
                        // transferToExecutionTime stores its form under that name before
                        // returning.
                        wizardForm = (ScheduleWizardFormBean) s.getAttribute(mapping.getName());
                        break;
                    }
                }
            } else {
                // Backwards request, just force next page.
                switch (requestedStep) {
                case ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
                    fwd = transferToChooseEntry(wizardForm);
                    wizardForm = (ScheduleWizardFormBean) s.getAttribute(mapping.getName());
                    break;
                case ScheduleWizardFormBean.STEP_PROMPTS:
                    if (wizardForm.hasPrompts()) {
                        fwd = transferToPrompts(wizardForm, mapping, request);
                        break;
                    }
                    // there are no prompts. Go back to the execution time page
                    // instead.
                    fwd = transferToExecutionTime(wizardForm, errors, mapping, request);
                    wizardForm = (ScheduleWizardFormBean) s.getAttribute(mapping.getName());
                    break;

                // User gets to click and move directly to the Execution Time
                // page, no matter where we are
                // at.
                case ScheduleWizardFormBean.STEP_DESTINATION:
                    // A folder has no destination page, so it falls through to the execution time
                    // page.
                    if (!wizardForm.isFolder()) {
                        fwd = transferToDestination(wizardForm);
                        break;
                    }
                    // Report is a folder - go to end of processing and fall
                    // into the code below
                default:
                    fwd = transferToExecutionTime(wizardForm, errors, mapping, request);
                    wizardForm = (ScheduleWizardFormBean) s.getAttribute(mapping.getName());
                    break;
                }
            }
    
            // fwd is null here only when the mapping has no input forward, or when a transfer
            // routine returned null.
            if (fwd == null) {
                fwd = ServletUtils.makeActionForward(wizardForm.findNextStep());
            }
    
            return fwd;
        }
    }

    /**
     * Creates a new wizard.
     * 
     * @param sessionManager The user's session scope manager.
     * @param mapping The action mapping used for this action.
     * @return The scheduler wizard for this user.
     */
    private static ScheduleWizardFormBean makeNewWizard(SessionScopeManager sessionManager, ActionMapping mapping) {
        ScheduleWizardFormBean wizardForm = new ScheduleWizardFormBean();
        wizardForm.setSessionScopeManager(sessionManager);
        // The form is stored under mapping.getName(). This is the same key that doPerform removes
        // and reads back.
        HttpSession session = sessionManager.getHttpSession();

        // update the session and return the form
        session.setAttribute(mapping.getName(), wizardForm);
        return wizardForm;
    }

    /**
     * The "transfer to" routine that results in the choose entry page being
     * displayed.
     * 
     * @param wizardForm The wizard form bean
     * @return The next page to be displayed.
     */
    private static ActionForward transferToChooseEntry(ScheduleWizardFormBean wizardForm) {
        wizardForm.setScheduledEntry(null);
        wizardForm.updateStep(ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION);
        ActionForward fwd = ServletUtils.makeActionForward(chooseScheduleJsp);
        return fwd;
    }

    /**
     * the "transfer to" routine that results in the execution time page being
     * displayed.
     * 
     * @param wizardForm The wizard form bean.
     * @param errors The list of accumulated errors.
     * @param mapping The action mapping used for this action.
     * @return The next page to be displayed.
     */
    private static ActionForward transferToExecutionTime(
            ScheduleWizardFormBean wizardForm, 
            ActionErrors errors,
            ActionMapping mapping, HttpServletRequest request) {
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        // A null form is replaced with a new wizard. The form is always stored back in session, so
        // a caller that reads it again from session gets this instance.
        if (wizardForm == null) {
            wizardForm = makeNewWizard(sessionManager, mapping);
        }

        wizardForm.updateStep(ScheduleWizardFormBean.STEP_EXECUTION_TIME);
        ActionForward fwd = ServletUtils.makeActionForward(executionTimeJsp);

        // update the session
        HttpSession s = sessionManager.getHttpSession();
        s.setAttribute(mapping.getName(), wizardForm);
        return fwd;
    }

    /**
     * Processes actions from the prompt processor
     * @param form
     * @param mapping
     * @param errors
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    private ActionForward _processPromptProcessorAction(ScheduleWizardFormBean form,
                                                        PromptActionMapping mapping,
                                                        ActionErrors errors,
                                                        HttpServletRequest request,
                                                        HttpServletResponse response) throws IOException {
        return PromptProcessorActionHandler.processAction(form.getPromptProcessor(),
                                                          mapping,
                                                          errors,
                                                          request,
                                                          response);
    }

    /**
     * Called to display or redisplay the prompts page.
     * @param form The wizard form.
     * @param mapping The mapping used to hit this action.
     * @param request The HTTP request.
     * @return The forward to procesure next.
     */
    private ActionForward transferToPrompts(ScheduleWizardFormBean form, ActionMapping mapping, HttpServletRequest request) {
        try {
            _preparePromptProcessorToRender(form);
        } catch (Exception e) {
            return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }

        // The step moves to 3 only after the processor has been prepared. A preparation failure
        // goes to the error page with the step unchanged.
        form.updateStep(ScheduleWizardFormBean.STEP_PROMPTS);
        PromptProcessor promptProc = form.getPromptProcessor();
        return promptProc.getDrawPromptsAction();
    }

    
    /*
     * Reset prompt processor properties
     */
    private static void _preparePromptProcessorToRender(ScheduleWizardFormBean form) throws Exception {
        // Make sure all of the prompt action forwards are set properly.
        PromptProcessor processor = form.getPromptProcessor();
        // These forwards send the prompt processor's navigation back into the schedule wizard
        // rather than to its defaults.
        processor.setDefaultPromptPageAction(
            new ActionForward("/scheduleWizardPromptControl.do"));
        processor.setDrawPromptsAction(
            ServletUtils.makeActionForward("/scheduleWizardPrompts.jsp"));
        // With no commit or post-commit actions set, a successful commit produces no forward of
        // its own, so scheduleReport decides where to go next.
        processor.setOnCommitAction(null);
        processor.setPostCommitAction(null);
        processor.setOnResetToDefaultsAction(
            new ActionForward("/scheduleWizardPromptsResetDefaults.do"));        
        processor.resetRenderingAgent();
    }

    /**
     * The "transfer to" routine that results in the destination page being
     * displayed.
     * 
     * @param wizardForm The wizard form bean.
     * @return The next page to be displayed.
     */
    private static ActionForward transferToDestination(
            ScheduleWizardFormBean wizardForm) {
        wizardForm.updateStep(ScheduleWizardFormBean.STEP_DESTINATION);
        ActionForward fwd = ServletUtils.makeActionForward(destinationJsp);
        return fwd;
    }

    /**
     * The "transfer to" routine that results in the summary page being
     * displayed.
     * 
     * @param wizardForm The wizard form bean.
     * @param errors The list of accumulated errors.
     * @return The next page to be displayed.
     */
    private static ActionForward transferToSummary(
            ScheduleWizardFormBean wizardForm,
            ActionErrors errors,
            HttpServletRequest request) {
        wizardForm.updateStep(ScheduleWizardFormBean.STEP_SUMMARY);
        ActionForward fwd = ServletUtils.makeActionForward(summaryJsp);
        return fwd;
    }

    /**
     * The "transfer to" routine that leads to the finish action, which sets up
     * the schedule.
     * 
     * @param wizardForm The wizard form bean
     * @return The next page to be displayed.
     */
    private static ActionForward transferToScheduleAction(
            ScheduleWizardFormBean wizardForm, HttpServletRequest request, ActionMapping mapping) {
        wizardForm.updateStep(ScheduleWizardFormBean.STEP_FINISH_WIZARD);

        // destroy the Form Bean in session scope
        HttpSession s = request.getSession();
        s.removeAttribute(mapping.getName());

        ActionForward fwd = ServletUtils.makeActionForward("/scheduleWizardFinish.do");
        return fwd;
    }

    /**
     * The "transfer from" routine that gets the selected report or folder.
     * 
     * @param wizardForm The wizard form bean.
     * @param request The HTTP request.
     * @param log The logging agent for the request.
     * @return true if we have proceed to the next page; false if we are to
     *         remain on the current page.
     */
    private boolean transferFromChooseEntry(ScheduleWizardFormBean wizardForm,
            HttpServletRequest request, Log log, ActionErrors errors, 
            ActionMapping mapping, SessionScopeManager sessionManager) {
        // return false if some error situation sends us elsewhere
        ActionForward fwd = getItemToSchedule(wizardForm, request, log, errors, mapping, sessionManager);
        // true is returned whenever getItemToSchedule gives no forward. This includes cases where
        // it recorded an error on the form instead of leaving the page.
        if (fwd != null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The "transfer from" routine that gets things from the execution time
     * page.
     * 
     * @param wizardForm The wizard form bean.
     * @param request The HTTP request.
     * @return true if we have proceed to the next page; false if we are to
     *         remain on the current page.
     */
    private static boolean transferFromExecutionTime(ScheduleWizardFormBean wizardForm, HttpServletRequest request, ActionErrors errors) {
        // Picker values are read in the user's session time zone.
        TimeZone tz = SessionScopeManager.getSessionScopeManager(request).getTimeZone();

        Date d = WRSDatePicker.getDateValueFromCalendarControl("startDatePicker", request, tz);
        // A missing or unreadable start date keeps the value already on the form. The end date
        // below follows the same rule.
        if (d != null) {
            wizardForm.setStartDate(d);
        }

        // Read the end date
        d = WRSDatePicker.getDateValueFromCalendarControl("endDatePicker", request, tz);
        if (d != null) {
            wizardForm.setEndDate(d);
        }

        wizardForm.formatHoursAndMinutes();

        // Create the IRecurrenceInfo object that will be used in our scheduling
        // request.
        IRecurrenceInfo recurInfo = wizardForm.createRecurrence();
        wizardForm.setRecurrence(recurInfo);
        // Always true, so leaving the execution time page is never blocked by this routine.
        return true;
    }

    /**
     * The "transfer from" routine that gets things from the Prompts page.
     * 
     * @param wizardForm The wizard form bean.
     * @return true if we have proceed to the next page; false if we are to
     *         remain on the current page.
     */
    private static boolean transferFromPrompts(ScheduleWizardFormBean wizardForm, ActionErrors errors) {
        // Validate the prompt set choices
        if (!_isPromptValuesValid(wizardForm, errors)) {
            return false;
        }

        return true;
    }

    /**
     * Validates the prompt values associated with a wizard.
     * @param form
     * @return
     */
    private static boolean _isPromptValuesValid(ScheduleWizardFormBean form, ActionErrors errors) {
        // Validate the prompt processor's choices.
        PromptProcessor processor = form.getPromptProcessor();
        
        // A form without a prompt processor counts as valid. Null or empty validation messages
        // also count as valid.
        if (processor != null) {
            PromptActionMessages messages = processor.validateCurrentResponses();
            if (messages != null && messages.isEmpty() == false) {
                // validation encountered problems.
                if (errors != null) {
                    errors.add(ActionErrors.GLOBAL_MESSAGE,
                               new ActionMessage("error.report.prompts.commit.failed.txt"));
                }
                return false;
            }
        }
        
        return true;
    }
    

    /**
     * The "transfer from" routine that gets things from the Destination page.
     * 
     * @param wizardForm The wizard form bean.
     * @param log The logging agent.
     * @param errors Error bean.
     * @param request Http request.
     * @return true if we have proceed to the next page; false if we are to
     *         remain on the current page.
     */
    private static boolean transferFromDestination(ScheduleWizardFormBean wizardForm, Log log, ActionErrors errors, HttpServletRequest request) {
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        // Run type "1" needs no destination check. getRunType must not return null.
        if (wizardForm.getRunType().equals("1")) {
            return true;
        }
        if (!ScheduleWizardFormBean.checkDestination(wizardForm, sessionManager, errors)) {
            return false;
        }
        return true;
    }

    /**
     * The "transfer from" routine that gets things from the Summary Page.
     * 
     * @param wizardForm The wizard form bean.
     * @param errors Error bean.
     * @param request The HTTP request.
     * @return true if we have proceed to the next page; false if we are to
     *         remain on the current page.
     */
    private static boolean transferFromSummary(ScheduleWizardFormBean wizardForm, ActionErrors errors, HttpServletRequest request) {
        // The summary page has nothing to validate, so leaving it always succeeds.
        return true;
    }

    /**
     * The method implementation that needs to be overridden to allow the base
     * action handler to provide progress feedback.
     * 
     * @param request The HTTP request that is being processed.
     * @return The key used to store progress messages in session scope.
     */
    protected String getProgressTransactionId(HttpServletRequest request) {
        HttpSession s = request.getSession();
        // This reads a fixed key rather than mapping.getName(), so it finds the form only when the
        // mapping is named "scheduleWizardForm".
        ScheduleWizardFormBean wizardForm = (ScheduleWizardFormBean) s.getAttribute("scheduleWizardForm");
        String currentStep = "[unknown]";
        if (wizardForm != null) {
            currentStep = Integer.toString(wizardForm.getStep());
        }
        // For example, "ScheduleWizardActionStep3", or "ScheduleWizardActionStep[unknown]" when no
        // form is in session.
        return "ScheduleWizardActionStep" + currentStep;
    }

    /**
     * Invoked in response to a request to schedule a specific entry.
     * 
     * @param wizardForm The wizard form bean.
     * @param request HTTP request.
     * @param log Logging agent.
     * @param errors Errors list.
     * @param mapping Action mapping used to get here.
     * @param sessionManager User session scope.
     * @return Forward to execute next.
     */
    private ActionForward getScheduledReportEntries(ScheduleWizardFormBean wizardForm, HttpServletRequest request, Log log, ActionErrors errors, ActionMapping mapping, SessionScopeManager sessionManager) {
        String spId = request.getParameter(SP_ID);
        String reportId = request.getParameter(REPORT_ID);
        String lookupKey = request.getParameter(LOOKUP_KEY);
        String scheduleSource = request.getParameter(SCHEDULE_SOURCE);
        // If no source is given, the schedule source defaults to "report".
        if (scheduleSource == null) {
            scheduleSource = "report";
        }
        ScheduleManager sm = sessionManager.getScheduleManager();
        CitationUrl feedEntryUrl = null;
        wizardForm.setSelectedKey(lookupKey);
        // A lookup key means an existing schedule is being edited, so no selection page is needed.
        // Without a key, the user must pick an entry.
        if (wizardForm.getSelectedKey() != null) {
            try {
                ScheduledReportEntryInterface sre = sm.getScheduledReportEntryFromLookupKey(wizardForm.getSelectedKey());
                // The selection flag is cleared only when the lookup succeeds. If the lookup
                // fails, the error is recorded, the flag keeps its earlier value, and the entry
                // falls back to the report id below.
                wizardForm.setSelectionNeeded(false);
                feedEntryUrl = getReportUrl(sre, sessionManager);
            } catch (WRSSchedulerException e) {
                wizardForm.setErrorMessage(e.getMessage());
                wizardForm.setErrorSet(true);
            }
        } else {
            wizardForm.setSelectionNeeded(true);
        }

        // check to see if the report associated with this stored process
        // already exists
        if (spId != null) {
            try {
                wizardForm.setStoredProcessSchedule(true);
                // The stored process is converted only when its report file does not yet exist.
                // Conversion failures are logged, and the wizard continues with the report id.
                if (!StoredProcessHelper.reportFileExists(sessionManager,
                        new CitationUrl(reportId)))
                    StoredProcessHelper.convertStoredProcessToReport(
                        sessionManager, new CitationUrl(spId),
                        new CitationUrl(reportId));
            } catch (CitationRepositoryException repositoryException) {
                log.log(Log.ERROR, repositoryException.getMessage());
            } catch (RendererException e) {
                // TODO: Set localized error message and display msg box.
                log.log(Log.ERROR, e.getMessage());
            } catch (CitationReportException e) {
                // TODO: Set localized error message and display msg box.
                log.log(Log.ERROR, e.getMessage());
            } catch (IllegalArgumentException e) {
                // TODO: Set localized error message and display msg box.
                log.log(Log.ERROR, e.getMessage());
            }
        }
        // Get the entry referred to by feedEntryUrl.
        try {
            // When there is no lookup key, or the scheduled entry resolves to no report, the
            // REPORT_ID parameter names the entry.
            if (feedEntryUrl == null) {
                feedEntryUrl = new CitationUrl(reportId);
            }
                
            CitationEntryInterface entry = AdapterFactory.getRepository(sessionManager).
                                           getEntry(feedEntryUrl);
            
            wizardForm.setEntryUrl(feedEntryUrl);
            
            // Check to see if the user is allowed to
            // set a schedule for this entry
            if (!entry.canWrite()) {
                wizardForm.setErrorMessage(sessionManager.getL10N().
                        getString("error.scheduler.userIsNotAllowedToScheduleThisReport.txt"));
                wizardForm.setErrorSet(true);
                return null;
            }
            //  check to see if scheduling is authorized for this entry
            try {
                    sm.verifyAuthorization(entry);
            } catch (WRSSchedulerCapabilityException e) {
                wizardForm.setErrorMessage(sessionManager.getL10N().
                        getString(e.getResourceBundleKey()));
                wizardForm.setErrorSet(true);
                return null;
            } catch (CitationRepositoryException e) {
                // This inner catch handles repository errors from the authorization check only.
                // Reason code 3 gets the not-found message, and any other code uses the exception
                // message as a resource key.
                if (e.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                    wizardForm.setErrorMessage(sessionManager.getL10N().
                            getString("error.schedule.reportNotFound.txt"));
                }
                else {
                    wizardForm.setErrorMessage(sessionManager.getL10N().
                                               getString(e.getMessage()));
                }
                wizardForm.setErrorSet(true);
                return null;
            }
  
            // finish initializing the form
            wizardForm.initialize(entry, scheduleSource, sessionManager);
            
            return null;
        }  catch (CitationRepositoryException repositoryException) {
            // Reason code 3 is shown on the form. Any other repository error goes to the error
            // page.
            if (repositoryException.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                wizardForm.setErrorMessage(sessionManager.getL10N()
                        .getString("error.schedule.reportNotFound.txt"));
                wizardForm.setErrorSet(true);
                return null;
            }
            return sendToErrorPage(repositoryException,
                     getServlet().getServletContext(), 
                     mapping, 
                     request);
        } catch (RendererException e) {
            wizardForm.setErrorMessage(sessionManager.getL10N().
                    getString(RendererException.getReasonCodeMessageKey(e.getReasonCode())));
            wizardForm.setErrorSet(true);
            return null;
        } catch (PromptException e) {
            wizardForm.setErrorMessage(e.getMessage());
            wizardForm.setErrorSet(true);
            return null;
        } catch (WRSSchedulerException e) {
            wizardForm.setErrorMessage(e.getMessage());
            wizardForm.setErrorSet(true);
            return null;            
        } catch (Exception e) {
            return sendToErrorPage(e, getServlet().getServletContext(), 
                    mapping, 
                    request);
        }
    }
    
    /**
     * Invoked in response to user pressing "next" on page with the list of
     * entries to schedule from.
     * 
     * @param wizardForm The wizard form bean.
     * @param request HTTP request.
     * @param log Logging agent.
     * @param errors Errors list.
     * @param mapping Action mapping used to get here.
     * @param sessionManager User session scope.
     * @return Forward to execute next.
     */
    private ActionForward getItemToSchedule(ScheduleWizardFormBean wizardForm, 
            HttpServletRequest request, 
            Log log, 
            ActionErrors errors, 
            ActionMapping mapping, 
            SessionScopeManager sessionManager) {
        ScheduleManager sm = sessionManager.getScheduleManager();
        
        // A null or empty key skips the lookup, and any scheduled entry already on the form is
        // kept.
        if (CommonUtils.isNotEmpty(wizardForm.getSelectedKey())) {
            try {
                ScheduledReportEntryInterface sre = 
                    sm.getScheduledReportEntryFromLookupKey(wizardForm.getSelectedKey());
                wizardForm.setScheduledEntry(sre);
            } catch (WRSSchedulerException e) {
                wizardForm.setErrorMessage(e.getMessage());
                wizardForm.setErrorSet(true);
            }
        }

        // Initialize the report for the selected entry.
        try {
            // The report is initialized even when the lookup above failed and set an error.
            wizardForm.initializeReport(sessionManager);
            return null;
        }  catch (CitationRepositoryException repositoryException) {
            if (repositoryException.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                wizardForm.setErrorMessage(sessionManager.getL10N()
                        .getString("error.schedule.reportNotFound.txt"));
                wizardForm.setErrorSet(true);
                return null;
            }
            return sendToErrorPage(repositoryException,
                     getServlet().getServletContext(), 
                     mapping, 
                     request);
        } catch (RendererException e) {
            wizardForm.setErrorMessage(sessionManager.getL10N().
                getString(RendererException.getReasonCodeMessageKey(e.getReasonCode())));
            wizardForm.setErrorSet(true);
            return null;
        } catch (PromptException e) {
            wizardForm.setErrorMessage(e.getMessage());
            wizardForm.setErrorSet(true);
            return null;
        } catch (WRSSchedulerException e) {
            wizardForm.setErrorMessage(e.getMessage());
            wizardForm.setErrorSet(true);
            return null;            
        } catch (Exception e) {
            return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }
    }

    /**
     * Resolve report URL to return either an Entry url or null if no report exists for the scheduled entry.
     * For example, burst definition may have been deleted.
     * @param sre The scheduled report entry.
     * @return The entry URL for the scheduled entry, or null if no entry could be found.
     */
    private CitationUrl getReportUrl(ScheduledReportEntryInterface sre, SessionScopeManager sessionScopeManager) {
        CitationUrl e = null;
        // For burst definitions, find the data report entry.
        if (sre.isBurstDefinition()) {
            try {
                // Read the burst definition
                WRSBurstHelper helper = new WRSBurstHelper(sessionScopeManager);
                WRSBurstDefInterface burstDef = helper.getBurst(sre.getScheduleUrl());
                // If def not found, use the schedule url
                if (burstDef == null) {
                    e = sre.getScheduleUrl();
                }
                else {
                    // Return report entry
                    CitationFileInterface reportEntry = burstDef.getReport();
                    if (reportEntry != null) {
                        e = reportEntry.getCitationUrl();
                    }                    
                }
            } catch (Exception ex) {
                // No report found for burst definition
                sessionScopeManager.getLog(this).log(Log.ERROR, ex);
            }
        }
        // For non-burst definitions, the schedule url is the report url
        else {
            e = sre.getScheduleUrl();
        }
        return e;
    }
    
    /**
     * Invoked when all the prompting and scheduling info has been entered. This is what actually places the request to
     * schedule the report.
     * 
     * @param form The wizard form bean.
     * @param errors Errors list.
     * @param log Logging agent.
     * @param mapping Action mapping used to get here.
     * @param request HTTP request.
     * @return Forward to execute next.
     */
    private ActionForward scheduleReport(ActionForm form, ActionErrors errors,  Log log, ActionMapping mapping, 
                                         HttpServletRequest request) {
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        ScheduleWizardFormBean wizardForm = (ScheduleWizardFormBean) form;
        // When finish is pressed from the execution time page, that page's values have not yet
        // been transferred, so they are read here first.
        if (wizardForm.getStep() == ScheduleWizardFormBean.STEP_EXECUTION_TIME) {
            if (!transferFromExecutionTime(wizardForm, request, errors)) {
                wizardForm.updateStep(ScheduleWizardFormBean.STEP_EXECUTION_TIME);
                ActionForward fwd = ServletUtils.makeActionForward(executionTimeJsp);
                return fwd;
            }
        }
        
        // Create the IRecurrenceInfo object that will be used in our scheduling request.
        IRecurrenceInfo recurInfo = wizardForm.createRecurrence();
        wizardForm.setRecurrence(recurInfo);
        
        // Process the prompts, if necessary.
        if (wizardForm.hasPrompts()) {
            // A non-null forward means the prompt values failed validation or did not commit. A
            // null forward is taken as success and scheduling continues.
            // _preparePromptProcessorToRender sets the post-commit action to null.
            ActionForward fwd = _processCommitPromptResponsesCommand(wizardForm, mapping, errors);
            if (fwd != null) {
                // Redisplay prompts, with correct forwards.
                transferToPrompts(wizardForm, mapping, request);
                return fwd;
            }
        } else {
            // Without prompts, any prompt sets left on the form are cleared so they are not
            // attached to the schedule.
            wizardForm.clearPromptSets();
        }

        if (wizardForm.getRunType().equals("2")) {
            // The user might have hit "back" after checking the burst checkbox, and changed from
            // transmit to run to transmit-to - check the definition.
            if (!ScheduleWizardFormBean.checkDestination(wizardForm, sessionManager, errors)) {
                wizardForm.updateStep(ScheduleWizardFormBean.STEP_DESTINATION);
                ActionForward fwd = ServletUtils.makeActionForward(destinationJsp);
                return fwd;
            }
        }
        
        try {
            CitationEntryInterface entry;
            CitationUrl reportUrl;
            
            // A schedule that is being edited resolves its report through getReportUrl, so a burst
            // definition maps to its data report. A new schedule uses the entry URL chosen at
            // wizard start.
            if (wizardForm.getScheduledEntry() != null) {
                reportUrl = getReportUrl(wizardForm.getScheduledEntry(), sessionManager);
            }
            else {
                reportUrl = wizardForm.getEntryUrl();
            }
            entry = AdapterFactory.getRepository(sessionManager).getEntry(reportUrl);
            
            // OK, pull whatever is in the wizard and send it off for scheduling.
            // Start with IRecurrenceInfo
            IRecurrenceInfo recurrence = wizardForm.getRecurrence();

            // Get the schedule service.
            ScheduleManager sm = sessionManager.getScheduleManager();

            // Now create the ScheduleData object.
            ScheduleData sd = new ScheduleData(sm, recurrence, wizardForm.getHour(), wizardForm.getMinute());

            // Set the portal channel for this scheduling.
            if (wizardForm.getPortalChannel().trim().length() > 0 && wizardForm.getPublishToPortal()) {
                sd.setChannelName(wizardForm.getPortalChannel());
                try {
                    // "30" gives 30 days. A blank or non-numeric value such as "abc" throws
                    // NumberFormatException, which is a RuntimeException, and the user's preferred
                    // age is used instead.
                    sd.setChannelContentAgeInDays(Integer.parseInt(wizardForm.getExpirationLength()));
                } catch (RuntimeException e) {
                    // parse error, etc: just use the default expiration length
                    sd.setChannelContentAgeInDays(
                            sessionManager.getUserPreferences().getChannelContentAgeDays());
                }
            } else {
                sd.setChannelName(null);
            }

            // Tell the ScheduleData about the prompt set we are attached to, and prime the prompt set description
            // pump.
            String promptSet = wizardForm.getPromptSetName();
            if (wizardForm.hasPrompts() == false) {
                promptSet = "";  // clear it if somehow bogus data got in... just in case.
            }
            // getPromptSetName must not be null when the report has prompts, because it is trimmed
            // here.
            if (promptSet.trim().length() > 0) {
                String promptSetDescription = wizardForm.getPromptInfo();
                sd.setPromptSetInfo(promptSet, promptSetDescription);

                // Now prime the promptset description pump 
                sm.getPromptSetDescriptionCache().addDescriptionToCache(reportUrl, promptSet, promptSetDescription);
            } else {
                sd.setPromptSetInfo(null, null);
            }
            
            if (wizardForm.getRunType().equals("2")) {
                // Update the burst to match the wizard.
                WRSBurstDefInterface def = null;
                try {
                    def = wizardForm.defineBurstDefinition();
                    if (def != null) {
                        // The burst definition is saved before it is scheduled, so the schedule
                        // refers to the updated definition.
                        def.update();
                    }                        
                } catch (BurstException e) {
                    wizardForm.setErrorMessage(e.getMessage());
                    wizardForm.setErrorSet(true);
                    return mapping.getInputForward();
                }
                //
                // Set Channel content age on the schedule to match the wizard setting.
                try {
                    // For bursts the content age is always taken from the form, even when portal
                    // publishing is off, and it replaces any age set above.
                    sd.setChannelContentAgeInDays(Integer.parseInt(wizardForm.getExpirationLength()));
                } catch (RuntimeException e) {
                    // parse error, etc: just use the default expiration length
                    sd.setChannelContentAgeInDays(
                            sessionManager.getUserPreferences().getChannelContentAgeDays());
                }
                // Pass the definition as the item to schedule.
                sm.scheduleBurstDefinition(def, sd);
            } else {
                // For file entries, store the archive settings on the report description
                if (entry.isFile()) {
                    // The cast is valid only because isFile() was checked first.
                    CitationFileInterface reportEntry = (CitationFileInterface)entry;
                    ReportDescription rd = reportEntry.getReportDescription();
                    if (wizardForm.isArchiveAllowed()) {
                        rd.setArchiveMaxVersions(
                            new Integer(wizardForm.getArchiveMaximum()).intValue());
                    } else {
                        // When archiving is not allowed, the maximum number of archived versions
                        // is 0.
                        rd.setArchiveMaxVersions(0);
                    }
                    // The report metadata is written before scheduleReport is called, so it stays
                    // updated even if scheduling then fails.
                    reportEntry.updateMetadata(rd);
                }
                sm.scheduleReport(entry, sd, wizardForm.getScheduledEntry());
            }
            
            // close the prompt processor so it can clean up any cached resources related to the prompt sets in 
            // the prompt processor.
            wizardForm.closePromptProcessor();
            return null;
        } catch (CitationRepositoryException repositoryException) {
            // A repository error with reason code 3 is not logged, but its localized message is
            // still shown to the user.
            if (repositoryException.getReasonCode() != CitationRepositoryException.NOT_FOUND) {
                log.log(Log.ERROR, repositoryException);
            }
            wizardForm.setErrorMessage(repositoryException.
                    getLocalizedMessage(sessionManager.getLocale()));
            wizardForm.setErrorSet(true);
            return mapping.getInputForward();
        } catch (WRSSchedulerCapabilityException e) {
            // No authorization for scheduler at all
            log.log(Log.INFO, e);
            wizardForm.setErrorMessage(sessionManager.getL10N().
                    getString(e.getResourceBundleKey()));
            wizardForm.setErrorSet(true);
            return mapping.getInputForward();
        }
        catch (WRSSchedulerException e) {
            log.log(Log.ERROR, e);
            wizardForm.setErrorMessage(e.getMessage());
            wizardForm.setErrorSet(true);
            return mapping.getInputForward();
        } catch (Exception e) {
            log.log(Log.ERROR, e);
            // Unexpected failures show the exception's toString(), including its class name,
            // because no resource key is available.
            wizardForm.setErrorMessage(e.toString());
            wizardForm.setErrorSet(true);
            return mapping.getInputForward();
        }
    }

    /**
     * Processes prompt data currently located in the prompt processor.
     * 
     * @param form Controller form bean.
     * @param mapping Action mapping used to get here.
     * @param errors List of errors.
     * @return Forward to use next.
     */
    private ActionForward _processCommitPromptResponsesCommand(ScheduleWizardFormBean form, ActionMapping mapping, ActionErrors errors) {
        // Invalid responses return the prompts page forward. That non-null result makes
        // scheduleReport redisplay the prompts.
        if (_isPromptValuesValid(form, errors) == false) {
            return ServletUtils.makeActionForward(promptsJsp);
        }
        
        ActionForward forward = null;
        
        ActionMessage resultMessage = form.commitPromptValuesToSchedule();
        PromptProcessor promptProcessor = form.getPromptProcessor();
        // A non-null result message means the commit failed. It is added to the errors so the
        // prompts page can show it.
        if (resultMessage != null) {
            // Insert message into request scope so we can display it on JSP when using forward.
            errors.add(ActionErrors.GLOBAL_MESSAGE, resultMessage);
                
            // Repair forwards for rendering this prompt set - use errored version.
            forward = _getPromptErrorForward(promptProcessor, mapping);

        } else {
            // Get the forward that will handle rendering the next screen.
            forward = promptProcessor.getPostCommitAction();
        }
        return forward;
    }

    private static ActionForward _getPromptErrorForward(PromptProcessor processor, 
                                                        ActionMapping mapping) {
        // Use the draw action if set, otherwise the mapping's input.
        ActionForward drawAction = null;
        // After _preparePromptProcessorToRender, the draw action is the prompts JSP. The mapping's
        // input forward is used only when no draw action is set.
        if (processor.getDrawPromptsAction() != null) {
            drawAction = processor.getDrawPromptsAction();
        }
        else {
            drawAction = mapping.getInputForward();
        }
        return drawAction;
    }
}
