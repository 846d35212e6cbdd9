/*
 * Drives the email-report dialog. openDialog takes either the session's current report or one
 * opened from the REPORT_ID URL. A report with no prompts and a single section goes straight to
 * building a mailto URL. Otherwise the form bean is stored in the session and prompt processing is
 * set up, and a later applyDialog call validates the responses, gathers them into
 * ReportParameters, adds any selected section and builds the URL. In both paths, a URL longer than
 * EmailHelper.MAX_MAILTO_URL_LENGTH is not given to the mail client; the user is asked to confirm
 * an attachment instead.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.controller.mvc.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class EmailReportController extends CitationDialogController {

    public static boolean USE_PRIVATE_COPY_EMAIL =
            PropertyHelper.getPropertyAsBool("wrs.email.usePrivateCopyEmail", true);

    /** Request parameter naming the report to email. */
    public static final String REPORT_ID = "REPORT_ID";

    /**
     * Both endpoints read the form from session attribute emailReportForm, which is null until a
     * form has been stored there, and pass it with the resolved action mapping to the inherited
     * processRest.
     */
    @RequestMapping("/emailReport.rest")
    public ModelAndView emailReport(
            @SessionAttribute(required = false, name = "emailReportForm") EmailReportFormBean formBean,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/emailReport");
        return super.processRest(mapping, formBean, request, response);
    }

    /**
     * The default prompt page set in _processOpenDialogEmailReportCore points at this endpoint
     * with dialogCommand=applyDialog.
     */
    @RequestMapping("/emailReportPromptProcessing.rest")
    public ModelAndView emailReportPromptProcessing(
            @SessionAttribute(required = false, name = "emailReportForm") EmailReportFormBean formBean,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/emailReportPromptProcessing");
        return super.processRest(mapping, formBean, request, response);
    }


    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException {
        // Called before either branch, so it also applies when the request ends on the error page.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        // This action supports two modes according to the REPORT_ID parameter:
        //  1. Missing REPORT_ID -> email the current report
        //  2. REPORT_ID is provided -> look for a report based on the given URL
        try {
            if (_isEmailCurrentReportRequest(request))
                return _processOpenDialogEmailCurrentReport(request, response, mapping, errors);
            else
                return _processOpenDialogEmailUrlBasedReport(request, response, mapping, errors);
        }
        catch (Exception exc) {
            // Any exception from either mode, including the BeanValidatorXSSException thrown for a
            // bad REPORT_ID, becomes the error page rather than escaping the controller.
            return sendToErrorPage(exc, getServletContext(request), mapping, request);
        }
    }

    private static boolean _isEmailCurrentReportRequest(HttpServletRequest request) {
        // When CommonUtils.isEmpty holds for REPORT_ID, the current-report mode is chosen; any
        // other value is treated as a report URL.
        return CommonUtils.isEmpty(request.getParameter(REPORT_ID));
    }

    // REPORT_ID not provided as parameter - this means that the user wants to email the current report.
    private ModelAndView _processOpenDialogEmailCurrentReport(HttpServletRequest request, HttpServletResponse response, ActionMappingEntity mapping, ActionErrorObjects errors)
            throws Exception
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        // The current report can be null; the core step then shows error.emailing.no.report.txt,
        // since nothing was added to errors on this path.
        OpenReport report = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        return _processOpenDialogEmailReportCore(report, true//isCurrentReport
                                                 , request, response, mapping, errors);
    }


    // REPORT_ID is provided.  The user wants to email a report based on the URL
    // given to the action as the REPORT_ID.
    private ModelAndView _processOpenDialogEmailUrlBasedReport(HttpServletRequest request, HttpServletResponse response, ActionMappingEntity mapping, ActionErrorObjects errors)
            throws Exception
    {
        // A null report is passed on unchanged; any reason the lookup recorded in errors is shown
        // by the core step.
        OpenReport report = _acquireReportByUrl(request, errors);
        ModelAndView outForward
                = _processOpenDialogEmailReportCore(report, false//isCurrentReport
                        , request, response, mapping, errors);
        return outForward;
    }

    private ModelAndView _processOpenDialogEmailReportCore(
            OpenReport report, boolean isCurrentReport, HttpServletRequest request, HttpServletResponse response,
            ActionMappingEntity mapping, ActionErrorObjects errors)
    throws Exception
    {
        // With no report, the error page shows the first collected error, or the generic no-report
        // message if errors is empty. Only in the first case is the whole collection also put in
        // the request under sas_wrs_web_errors.
        if (report == null) {
            if (errors.isEmpty())
                return sendToErrorPage(new ActionMessageObject("error.emailing.no.report.txt"), getServletContext(request), mapping, request);
            request.setAttribute("sas_wrs_web_errors", errors);
            return sendToErrorPage(errors.get().next(), getServletContext(request), mapping, request);
        }


        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // Instantiate the form bean
        EmailReportFormBean emailReportForm = new EmailReportFormBean();

        // Initialize the bean with the current report info
        emailReportForm.initialize(report, sessionScopeManager);
        // Only a report opened from REPORT_ID is flagged to close on email exit; the user's
        // current report is left open.
        emailReportForm.setCloseReportOnEmailExit(isCurrentReport ? false : true);

        // Both flags are set by initialize above, so this test must come after it. On this path
        // the URL is built from the citation URL and the report alone, with no section and no
        // parameters.
        if (!emailReportForm.getHasPrompts() && !emailReportForm.getHasMultipleSections()) {
            // No prompts or multiple sections -- send immediately
            String mailToUrl
              = EmailHelper.constructMailToURL(response
                     , emailReportForm.getReportCitationUrl()
                     , (String)null, (ReportParameters)null, false
                     , report
                   );

            // place a reference to the form in the session to force the creation of the session
            request.getSession().setAttribute(mapping.getName(), emailReportForm);

            // Tested only after the form is stored, so the form is in the session whichever of the
            // two returns is taken.
            if (_isMailAsAttachmentRequired(mailToUrl)) {
                // Stop and confirm with the user if (s)he wants to keep going
                return _confirmAttachmentMechanism(mapping, request);
            }

            return _sendToMailClient(mailToUrl, emailReportForm, mapping, request);
        }

        // Prompts exist, proceed to prompt processing
        PromptProcessor promptProcessor = emailReportForm.getPromptProcessor();
        // Prompt setup is skipped when the form has no prompt processor, but the form is still
        // stored in the session below.
        if (promptProcessor != null) {
            // endorsePrompts(true) is called only for a report that has been saved.
            if ( report.hasBeenSaved() )
            {
              promptProcessor.endorsePrompts(true);
            }

            // Submitting the prompt page goes to the prompt-processing endpoint with
            // dialogCommand=applyDialog; the prompts themselves are drawn on this mapping's input
            // view.
            promptProcessor.setDefaultPromptPageRest(new ModelAndView("/emailReportPromptProcessing.rest?dialogCommand=applyDialog"));
            promptProcessor.setDrawPromptsRest(new ModelAndView(mapping.getInputForward()));
            promptProcessor.preparePromptValuesForDisplay();

            promptProcessor.resetRenderingAgent();
        }

        // Place the form in the session
        request.getSession().setAttribute(mapping.getName(), emailReportForm);

        // No mailto URL has been set on the form yet; the input view is shown so prompt values or
        // a section can be chosen.
        return new ModelAndView(mapping.getInputForward());

    }


    /**
     * Stores the URL on the form and puts RC_SUCCESS in the request under the CitationAction
     * result-code key, then returns the same input view.
     */
    private ModelAndView _sendToMailClient(String mailToUrl, EmailReportFormBean emailForm, ActionMappingEntity mapping, HttpServletRequest request) {
        emailForm.setMailToUrl(mailToUrl);

        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        return new ModelAndView(mapping.getInputForward());
    }


    /**
     * Reads REPORT_ID, lets BeanValidatorXSSException propagate for rejected content, parses the
     * value as a report URL and opens it as an extra report. Returns null if the value is missing
     * or cannot be parsed; a parse failure first adds the syntaxInvalid message to errors.
     */
    private OpenReport _acquireReportByUrl(HttpServletRequest request, ActionErrorObjects errors)
            throws BeanValidator.BeanValidatorXSSException
    {
        // We do not validate the URL per se, but we should at least be looking
        // for XSS attacks
        String reportUrlStr = request.getParameter(REPORT_ID);
        BeanValidator.validateGeneralStringContent(reportUrlStr);

        if (reportUrlStr == null)
           return null;

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        CitationUrl reportLocation = null;
        try {
            reportLocation = OpenReportManager.parseReportUrl(sessionScopeManager, reportUrlStr);
        }
        catch (CitationRepositoryException exc) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
            return null;
        }

        OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);
        // openExtraReport receives the same errors collection, so a problem it records there
        // reaches the error page if it returns null.
        OpenReport report = reportMgr.openExtraReport(reportLocation, errors);

        return report;
    }

    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException {
        return null;
    }

    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        EmailReportFormBean emailForm = (EmailReportFormBean) form;
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        // In case the user chooses to display the prompt dialog to change prompt values
        if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
            // Returns at once, so a prompt-processor action never reaches validation or mailto
            // building.
            return PromptProcessorActionHandler.processAction(emailForm.getPromptProcessor(), mapping, errors, request, response);
        }

        // 1. Validate prompts, if needed
        EmailReportFormBean emailReportForm = (EmailReportFormBean)form;
        // Section and parameters stay null unless the form has multiple sections or prompts; the
        // URL is then built without them.
        String  sectionIdentifier = null;
        ReportParameters parms = null;
        CitationUrl reportLocation = emailReportForm.getReportCitationUrl();

        // Each prompt step returns to the input view on failure: the non-empty response check,
        // then parameter accumulation. Only after both succeed are the mappings wrapped in
        // ReportParameters.
        if (emailReportForm.getHasPrompts())
        {
            PromptProcessor promptProcessor = emailForm.getPromptProcessor();

            // Validate the prompts before continuing
            PromptActionMessages validationErrors = promptProcessor.validateNonEmptyResponses();
            // A null or empty message set counts as success. On failure, only one generic
            // commit-failed message is added, not the individual validation messages.
            if (validationErrors != null && !validationErrors.isEmpty()) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.report.prompts.commit.failed.txt"));
                // Error ending up on the same page
                return new ModelAndView(mapping.getInputForward());
            }


            // Validate that the prompts can be set
            EmailParameterAccumulator accumulator =
                    reportLocation.isStoredProcess()
                        ? EmailParameterAccumulator.EmailStoredProcessParmAccumulator.accumulateParameters(promptProcessor)
                        : EmailParameterAccumulator.EmailReportParmAccumulator.accumulateParameters(promptProcessor);
            // Stored processes and reports use different accumulators. Either one yields a list of
            // exceptions and the parameter mappings.
            List<?> exceptions = accumulator.getExceptions();

            if (!CommonUtils.isEmpty(exceptions)) {
                // Place the first exception in the errors collection and return -- we can handle
                // them one-by-one
                Iterator<?> eItor = exceptions.iterator();
                // Only the first exception's localized text is shown; any later ones appear on
                // later submits if they still occur.
                if (eItor.hasNext()) {
                    Exception exc = (Exception)eItor.next();
                    ActionMessageObject msg = new ActionMessageObject(exc.getLocalizedMessage(), false);
                    errors.add("action.GLOBAL_MESSAGE", msg);

                    // Error ending up on the same page
                    return new ModelAndView(mapping.getInputForward());
                }
            }  // Parameter Accumulation completed with no errors(ala exceptions, anyway)

            // Reached only when accumulation reported no exceptions.
            parms = new ReportParameters(CommonUtils.nonNull(accumulator.getParmMappings(), 0));

        }   // End if prompts

        // The section choice does not depend on prompts; a form can supply both.
        if (emailReportForm.getHasMultipleSections()) {
            sectionIdentifier = emailReportForm.getSelectedSection();
        }


      // Unlike the openDialog path, no OpenReport is passed here. The URL is built from the
      // citation URL, the chosen section and the parameters.
      String mailToUrl
              = EmailHelper.constructMailToURL(response
                      , reportLocation
                      , sectionIdentifier, parms
                      , false
                      , null
                    );

        // Same length test as in openDialog, so an over-long URL with prompts also leads to the
        // attachment confirmation.
        if (_isMailAsAttachmentRequired(mailToUrl)) {
            // Stop and confirm with the user if (s)he wants to keep going
            return _confirmAttachmentMechanism(mapping, request);
        }

        return _sendToMailClient(mailToUrl, emailReportForm, mapping, request);

    }


    /**
     * Puts the urlTooLongOptionConfirmation message under the CitationAction confirmation key and
     * shows the input view again; no mailto URL is stored on the form in this case.
     */
    private ModelAndView _confirmAttachmentMechanism(ActionMappingEntity mapping, HttpServletRequest request) {
        ActionMessageObject confirmationMessage = new ActionMessageObject("emailreport.urlTooLongOptionConfirmation.txt");
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", confirmationMessage);

        return new ModelAndView(mapping.getInputForward());
    }

    /**
     * The test is strictly greater: a URL exactly MAX_MAILTO_URL_LENGTH characters long still goes
     * to the mail client, while one character more asks for confirmation. A null URL never needs
     * an attachment.
     */
    private static boolean _isMailAsAttachmentRequired(String mailToUrl) {
        return mailToUrl != null
            && mailToUrl.length() > EmailHelper.MAX_MAILTO_URL_LENGTH;
    }

}
