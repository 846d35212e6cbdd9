/*
 * Opens a report for one Struts request and chooses the page that shows it: the viewer, the
 * builder or the wizard. doPerform holds the session's current-report lock while
 * _processOpenReport runs the phases in order: optional link logging, the acquisition phase
 * (aliases, edit restrictions and getting the report by current, previous, url or new), prompt
 * staging, cleanup of prompt endorsements, choosing the start section, and then the builder or
 * viewer step. Each phase returns either a forward that ends the open, or null to let the next
 * phase run. The two nested exception handlers pick where the user goes after a failed open.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.LaunchReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RequestBasedPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RequestBasedStoredProcessPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WorkRequestBasedPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WorkRequestBasedStoredProcessPromptValueMapping;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.apps.citation.webreport.RendererException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;


/**
 * Struts action that opens a report (by url, the current, previous or a new one) into the viewer,
 * the builder or the wizard.
 */
public final class OpenReportManagerAction extends CitationAction {


    // ************************************************************************
    // FIELDS
    // ************************************************************************

    private OpenReportExceptionHandlerInterface  _openExceptionHandler               = new CommonOpenReportExceptionHandler   ();
    /**
     * Used only when preparing a report for the builder fails; unlike the common handler, it may
     * close a current report whose state is no longer known.
     */
    private OpenReportExceptionHandlerInterface  _openIntoBuilderExceptionHandler    = new OpenReportIntoBuilderExceptionHandler ();

    /**
     * The form name and controller path below are given to a new renderer config, which is built
     * only when the report has none yet.
     */
    private static final String _REPORT_PAGE_FORM_NAME         = "displayPageForm";
    private static final String _REPORT_CONTROLLER_PATH        = "processReportCommand.do";

    /**
     * Read once, when the class loads; it defaults to false, so report links are not logged unless
     * the property turns it on.
     */
    private static final boolean _LOG_HTTP_URL_FOR_REPORT_OPENS  = PropertyHelper.getPropertyAsBool("wrs.OpenReportManagerAction.logReportHttpUrls", false);


    // ************************************************************************
    // FIELDS - TRANSACTION ALIASES
    // ************************************************************************

    static final String URL_BASED_REPORT_VIEWER           = "URL_BASED_REPORT_VIEWER";
    /**
     * Each alias is compared with the mapping parameter in _processTransactionAliases, and each
     * one rewrites the form's target context and access mechanism.
     */
    static final String LAUNCH_REPORT_BUILDER_CURRENT_REPORT = "LAUNCH_REPORT_BUILDER_CURRENT_REPORT";
    static final String LAUNCH_REPORT_BUILDER_NEW_REPORT     = "LAUNCH_REPORT_BUILDER_NEW_REPORT";
    static final String LAUNCH_REPORT_BUILDER_REPORT_URL     = "LAUNCH_REPORT_BUILDER_REPORT_URL";

    /**
     * Both linked-viewer aliases mark the open as linked; the _PARMS alias uses "pUrl", which
     * later stages prompt values from the HTTP request parameters.
     */
    static final String LAUNCH_LINKED_REPORT_VIEWER       = "LAUNCH_LINKED_REPORT_VIEWER";
    static final String LAUNCH_LINKED_REPORT_VIEWER_PARMS = "LAUNCH_LINKED_REPORT_VIEWER_PARMS";



    // ************************************************************************
    // REQUEST DISPATCH OVERRIDE
    // ************************************************************************

    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // The mapping must give a LaunchReportForm; any other form type fails here with a
        // ClassCastException.
        LaunchReportForm launchReportFormBean = (LaunchReportForm) form;



        // Opening a report is processed while holding the lock on the current report in session.

        ActionForward outForward;
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager  openReportMgr = OpenReportManager.getOpenReportManager (smgr);
        // The whole open runs under this lock, page generation or builder setup included, so
        // requests that share this open report manager cannot open reports at the same time.
        synchronized (openReportMgr.getCurrentReportLock ())
        {
            outForward = _processOpenReport (
                    launchReportFormBean,
                    request, response, mapping, errors);
        }

        return outForward;
    }


    /*
     * Opening a report is split into phases:
     *
     *      _processOpenReport_acquisitionPhase()           // handles transaction aliases, edit restrictions
     *                                                      // and current report acquisition
     *
     *      _processViewOpenReport()                        // run viewer post acquisition
     *      _processBuildOpenReport()                       // run report editor post acquisition
     *      _processWizardOpenReport()                      // run wizard post acquisition
     *
     * The optional prompt display phase occurs in `_processViewOpenReport()` before the page contents
     * are generated.
     */

    private ActionForward _processOpenReport (
            LaunchReportForm       launchReportFormBean,
            HttpServletRequest         request,
            HttpServletResponse        response,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);
        // This logs out the http/url to the report only when
        // enabled by the wrs.OpenReportManagerAction.logReportHttpUrls property (Default: disabled).
        maybeLogHttpUrlToReport (smgr, request, launchReportFormBean);

        // Set current page to 1 - instead of navigation to next page, restart at page 1
        smgr.setCurrentPage (SessionScopeManager.VIEW_EDIT_PAGE);
        // A non-null forward (an error page, welcome or the wizard) ends the open here, before any
        // prompts are staged; null means a current report is in place.
        ActionForward acquisitionForward = _processOpenReport_acquisitionPhase (launchReportFormBean, request, response, mapping, errors);
        if (acquisitionForward != null) {return acquisitionForward;}


        OpenReportManager  openReportMgr   = OpenReportManager.getOpenReportManager (smgr);
        OpenReport         currentReport   = openReportMgr.getCurrentOpenReport ();
        Object             reportAccessMechanism = launchReportFormBean.getReportAccessMechanism ();

        // Gets the access mechanism after the aliases have rewritten it, so for example
        // LAUNCH_LINKED_REPORT_VIEWER_PARMS arrives here as "pUrl".
        _stagePromptsIfRequested (launchReportFormBean, currentReport, reportAccessMechanism, request, smgr);

        // Endorsed prompts that are no longer bound need to be cleaned
        try {
            // The cleanup runs only when the report's ROM is accessible; a PromptException is
            // logged as a warning and the open goes on.
            if(currentReport.isROMAccessible()){
                currentReport.cleanUnboundPromptEndorsements();
            }
        }
        catch(PromptException pe){
            Log log = getSessionScopeManager(request).getLog(this);
            log.log(Log.WARN, pe);
        }
        // Runs after the prompts are staged and before the dispatch, so both the viewer and the
        // builder start on the requested section.
        _processInitialSectionOnOpen (
                currentReport,
                launchReportFormBean,
                request);


        /*
         *     TARGET REPORT CONTEXT DISPATCH
         *     ==============================
         *     Depending on the requested context in which to open the report,
         *     continue in the builder or in the viewer.
         */
        String trgReportContext = null;
        // The acquisition phase already stored any fallback into the form, so this call returns
        // the same value it returned there.
        trgReportContext = _getTargetReportContext(launchReportFormBean, mapping);

        // Only "b" continues in the builder; "v", null or any other value falls through to the
        // viewer. For example, the alias LAUNCH_REPORT_BUILDER_CURRENT_REPORT sets "b" and so
        // arrives here.
        if ("b".equals (trgReportContext))
        {
            ActionForward continueToBuilder =
                    _processBuildOpenReport
                            (launchReportFormBean,
                             request, mapping, errors);
            return continueToBuilder;
        }
        // else: view or run report
        {
            return _processViewOpenReport (request, mapping, errors);
        }

    }

    /**
     * Returns null once a current report is ready for the later phases; otherwise it returns the
     * forward that ends the open.
     */
    private ActionForward _processOpenReport_acquisitionPhase (
            LaunchReportForm       launchReportFormBean,
            HttpServletRequest         request,
            HttpServletResponse        response,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        try {
            // The aliases must run first because every later step reads the context and mechanism
            // they write. If the mapping parameter fails validation, no alias is applied, the
            // message is added to the errors, and the open goes on with the form's own values.
            _processTransactionAliases (launchReportFormBean, request, response, mapping);
        } catch (BeanValidator.BeanValidatorXSSException e) {
            errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage ()));
        }

        SessionScopeManager  smgr = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager  openReportMgr    = OpenReportManager.getOpenReportManager (smgr);

        String trgReportContext = null;
        // This must come before _enforceEditRestrictions, which reads the form's context directly
        // and has no fallback to the mapping parameter.
        trgReportContext = _getTargetReportContext(launchReportFormBean, mapping);

        ActionForward editRestrictionFwd = _enforceEditRestrictions (launchReportFormBean, openReportMgr, request, mapping, errors);
        if (editRestrictionFwd != null){return editRestrictionFwd;}


        String reportAccessMechanism = launchReportFormBean.getReportAccessMechanism ();
        // The wizard is checked before the access mechanism, so a wizard request gets no report
        // here and goes straight to its forward.
        if ("w".equals (trgReportContext))
        {
    		return _processWizardOpenReport(mapping);
        }
        else if ("curr".equals (reportAccessMechanism))
        {
            // "curr" keeps the current report as it is; only a missing or closed report stops the
            // open.
            OpenReport currentReport = openReportMgr.getCurrentOpenReport ();
            if ( currentReport == null  ||  currentReport.isClosed ())
            {
                errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("wrs.controller.action.OpenReportManagerAction.noop.no.currently.open.report.txt"));
                return mapping.findForward("welcome");
            }
        }
        else if ("prev".equals (reportAccessMechanism))
        {
            // With no previous report, the open continues with whatever report is current. Without
            // a current open report the request returns to the welcome page.
            if (!openReportMgr.hasOpenPreviousReport ())
            {
                OpenReport currentReport = openReportMgr.getCurrentOpenReport ();
                if ( currentReport == null  ||  currentReport.isClosed ())
                {
                    errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("wrs.controller.action.OpenReportManagerAction.noop.no.currently.open.report.txt"));
                    return mapping.findForward("welcome");
                }
                return null;
            }
            // On success the previous report in the link chain becomes current and null is
            // returned; on failure a fallback forward is returned.
            ActionForward af = _processOpenPreviousReportInLinkChain (request, mapping, errors);
            if (af != null) return af;
        }
        else
        {
            // "url" and "pUrl" open the report the same way; they differ only later, in whether
            // the request parameters are staged as prompt values.
            if ("url".equals (reportAccessMechanism)
                    || "pUrl".equals (reportAccessMechanism))
            {
                ActionForward af = _processUrlBasedOpenReport (launchReportFormBean, request, mapping, errors);
                if (af != null) return af;
            }
            else // any other access mechanism creates a new report
            {
                // Any other mechanism, including "new", null or an unknown value, creates a fresh
                // report. A creation failure is logged, reported and falls back to the page for the
                // current session mode.
                try
                {
                    OpenReport newReport = openReportMgr.createOpenReport ();
                    // the builder gives its new report the defaults (openRBNew.do); the viewer's gets them here
                    if (!"b".equals (trgReportContext))
                    {
                        WRSReportUtil.setNewReportDefaults (newReport, smgr);
                        newReport.resetUnsavedChangesFlag ();
                    }
                }
                catch (Exception exc)
                {
                    smgr.getLog (this).log (Log.ERROR, exc);
                    errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.on.page.txt"));
                    // The user goes back to the page for the session's current mode, or to welcome
                    // when no open report exists.
                    return _determineInputForwardBasedOnReportSessionMode (openReportMgr, mapping);
                }
            }

        }
        return null;
    }

    /**
     * Falls back to the mapping parameter when the form has no context, and writes it back to the
     * form so later phases see it. For example, form context " " with mapping parameter "v"
     * returns "v", and the form then holds "v".
     */
    private static String _getTargetReportContext(LaunchReportForm launchReportFormBean, ActionMapping mapping) {
        String trgReportContext = launchReportFormBean.getTargetReportContext ();
        if (CommonUtils.isEmptyOrWhiteSpace (trgReportContext))
        {
            trgReportContext = mapping.getParameter ();
            launchReportFormBean.setTargetReportContext (trgReportContext);
        }
        return trgReportContext;
    }


    /**
     * Log the http/url (if found) for the report open operation,
     * when it is enabled by the wrs.OpenReportManagerAction.logReportHttpUrls property
     */
    private void maybeLogHttpUrlToReport (
            SessionScopeManager smgr,
            HttpServletRequest  request,
            LaunchReportForm launchReportFormBean)
    {

        // Three conditions must all hold before a link is built: the property is on, the form has
        // a report URL, and the log accepts WARN.
        if (_LOG_HTTP_URL_FOR_REPORT_OPENS && CommonUtils.isNotEmpty (launchReportFormBean.getReportUrl ()))
        {
            Log log = smgr.getLog (this);
            if (log.willLog (Log.WARN))
            {
                try{
                    HttpServletResponse nullResponse = null;
                    // The response is passed as null. Any exception while building the link is
                    // swallowed, so logging can never make the open fail.
                    String httpUrlToLaunch = OpenReportTransactionAssembler.createDistributableReportViewerLink (
                            new CitationUrl(launchReportFormBean.getReportUrl ()),
                            request,
                            nullResponse);
                    log.log (Log.WARN, "link to open report [ ", httpUrlToLaunch, " ]");
                }
                catch (Exception ex){

                }
            }
        }
    }

    // ************************************************************************
    // METHODS - DISPATCH WORK TO RELATED PRIVATE MTDS
    // ************************************************************************


    private void _processTransactionAliases (
            LaunchReportForm       launchReportFormBean,
            HttpServletRequest         request,
            HttpServletResponse        response,
            ActionMapping        mapping) throws BeanValidator.BeanValidatorXSSException {
        // The parameter is validated before any alias is applied; if validation throws, the form
        // is left unchanged.
        String mappingParm = mapping.getParameter ();

        BeanValidator.validateGeneralStringContent(mappingParm);

        // Of all the aliases, only this one also turns off HTTP caching of the response.
        if (URL_BASED_REPORT_VIEWER.equals (mappingParm))
        {

            ViewUtils.deactivateHttpCacheForThisPage (request, response);

            launchReportFormBean.setTargetReportContext ("v");
            launchReportFormBean.setReportAccessMechanism ("url");
        }
        else if (LAUNCH_LINKED_REPORT_VIEWER.equals (mappingParm))
        {
            launchReportFormBean.setTargetReportContext ("v");
            launchReportFormBean.setReportAccessMechanism ("url");
            launchReportFormBean.setLinkedReport (true);
        }
        else if (LAUNCH_LINKED_REPORT_VIEWER_PARMS.equals (mappingParm))
        {
            launchReportFormBean.setTargetReportContext ("v");
            launchReportFormBean.setReportAccessMechanism ("pUrl");
            launchReportFormBean.setLinkedReport (true);
        }
        else if (LAUNCH_REPORT_BUILDER_CURRENT_REPORT.equals (mappingParm))
        {
            launchReportFormBean.setTargetReportContext ("b");
            launchReportFormBean.setReportAccessMechanism ("curr");
        }
        else if (LAUNCH_REPORT_BUILDER_NEW_REPORT.equals (mappingParm))
        {
            launchReportFormBean.setTargetReportContext ("b");
            launchReportFormBean.setReportAccessMechanism ("new");
        }
        else if (LAUNCH_REPORT_BUILDER_REPORT_URL.equals (mappingParm))
        {
            launchReportFormBean.setTargetReportContext ("b");
            launchReportFormBean.setReportAccessMechanism ("url");
        }
        // else: NOOP
    }



    /**
     * Returns null when the user may go on; otherwise it returns the page to show along with an
     * error.
     */
    private ActionForward _enforceEditRestrictions (
            LaunchReportForm       launchReportFormBean,
            OpenReportManager          openReportMgr,
            HttpServletRequest         request,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        ActionForward outForward = null;

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);
        // Only an exact "v" mapping parameter sets the viewer product code and then offers the
        // promotion; the alias parameters do not.
        if ("v".equals (mapping.getParameter ()))
        {
            Capabilities caps = smgr.getCapabilities ();
            caps.setProduct (Capabilities.PRODUCT_CODE_WRV);
            caps.maybePromoteProductToWRS ();
        }

        String trgReportContext = launchReportFormBean.getTargetReportContext ();
        boolean isBuildModeContext = "b".equals (trgReportContext)
                || "w".equals (trgReportContext);
        // For example, a user without create permission who asks for
        // LAUNCH_REPORT_BUILDER_NEW_REPORT ("b") gets the not-author error. They return to
        // viewReport when the session is in viewer mode with a current report, and to welcome
        // otherwise.
        if (isBuildModeContext && !(smgr.getCapabilities ().isCreateReportAllowed ()))
        {
            errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.editor.user.is.not.author.txt"));
            // session mode 1: report viewer
            if (openReportMgr.getCurrentOpenReport () != null
                    && OpenReport.REPORT_SESSION_MODE_VIEWER == openReportMgr.getReportSessionMode ())
            {
                outForward = mapping.findForward("viewReport");
            }
            else
            {
                outForward = mapping.findForward("welcome");
            }
        }
        return outForward;
    }


    /**
     * Gives the fallback page used after a failed open: the page that matches the session's
     * current report mode.
     */
    private static ActionForward _determineInputForwardBasedOnReportSessionMode (
            OpenReportManager  openReportMgr,
            ActionMapping        mapping)
    {
        OpenReport report = openReportMgr.getCurrentOpenReport ();
        // uninitialized (no current open report) vs. last open report is in "unknown" state
        if (report == null  ||  report.isClosed ())
        {
            return mapping.findForward("welcome");
        }
        else
        {
            int reportSessionMode = openReportMgr.getReportSessionMode ();
            // For example, builder mode gives activeReportBuilder and wizard mode gives
            // startWizard; any mode other than unknown, builder or wizard gives viewReport.
            switch (reportSessionMode)
            {
                case OpenReport.REPORT_SESSION_MODE_UNKNOWN: // no report
                    return mapping.findForward("welcome");
                case OpenReport.REPORT_SESSION_MODE_BUILDER: // report builder
                    return mapping.findForward("activeReportBuilder");
                case OpenReport.REPORT_SESSION_MODE_WIZARD: // report wizard
                    return mapping.findForward("startWizard");
                default:
                    return mapping.findForward("viewReport");
            }
        }
    }


    /**
     * Any exception is logged as a warning rather than an error, and it sends the user to the
     * fallback page for the session mode.
     */
    private ActionForward _processOpenPreviousReportInLinkChain (
            HttpServletRequest         request,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager (smgr);
        try
        {
            openReportMgr.openPreviousReport ();
            return null;
        }
        catch (Exception exc)
        {
            smgr.getLog (this).log (Log.WARN, exc);
            errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage ("wrs.controller.action.OpenReportManagerAction.error.open.previous.report.in.link.chain.txt"));
            return _determineInputForwardBasedOnReportSessionMode (openReportMgr, mapping);
        }
    }


    /**
     * Works in two steps: parse the URL, then open it. Each step has its own failure path and both
     * fall back without changing the current report.
     */
    private ActionForward _processUrlBasedOpenReport (
            LaunchReportForm       launchReportFormBean,
            HttpServletRequest         request,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        SessionScopeManager  smgr = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager  openReportMgr    = OpenReportManager.getOpenReportManager (smgr);

        CitationUrl reportCitUrl;
        try
        {
            // A URL that cannot be parsed is logged with the raw URL in a localized message; the
            // user gets a generic malformed-URL error.
            reportCitUrl = OpenReportManager.parseReportUrl (smgr, launchReportFormBean.getReportUrl ());
        }
        catch (Exception urlExc)
        {
            smgr.getLog (this).log (
                    Log.WARN,
                    smgr.getL10N ().processFormat ("wrs.controller.action.OpenReportManagerAction.report.could.not.be.opened.malformed.url.fmt.txt", launchReportFormBean.getReportUrl ()),
                    urlExc);
            errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("wrs.controller.action.OpenReportManagerAction.report.could.not.be.opened.malformed.url.txt"));
            return _determineInputForwardBasedOnReportSessionMode (openReportMgr, mapping);
        }

        try
        {

            // The linked flag and the repair permission come from the form and are passed
            // unchanged into the open request.
            boolean linkFromCurrentReportRequest = launchReportFormBean.isLinkedReport ();
            boolean repairIfNeeded = launchReportFormBean.isRepairAuthorized ();
            ORMOpenURLRequest openRequest = new ORMOpenURLRequest(reportCitUrl, repairIfNeeded, linkFromCurrentReportRequest);

            // ROM fetching is deferred only for the viewer context "v"; builder opens through the
            // url alias have context "b" and are not deferred.
            boolean deferROMFetching = "v".equals(launchReportFormBean.getTargetReportContext());
            openRequest.setDeferROMFetching(deferROMFetching);
            openReportMgr.openReport (openRequest);

            return null;
        }
        catch (ORMException exc)
        {
            OpenReport nullReport = null;
            // No report was opened yet, so the handler gets null for the report and only the URL
            // to describe the failure.
            return _openExceptionHandler.processOpenException (exc, reportCitUrl, nullReport, request, mapping, errors);
        }
    }

    /**
     * Any exception from the prompt processor dispatch propagates to _processViewOpenReport, which
     * sends it to the error page.
     */
    private ActionForward _dispatchToPromptProcessor (OpenReport report, ActionMapping mapping, HttpServletRequest request) throws Exception
    {
    	ActionForward outForward = null;
        outForward = ReportControllerAction.dispatchToPromptProcessor (report.getPromptProcessor (), mapping, request);
        return outForward;
    }


    /**
     * Returns viewReport on success, the prompt page when prompts must be answered first, or null
     * when the page was cancelled.
     */
    private ActionForward _processViewOpenReport (
            HttpServletRequest         request,
            ActionMapping        mapping,
            ActionErrors         errors)
    {
        ActionForward outForward = mapping.findForward("viewReport");
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager (smgr);
        OpenReport openReport = openReportMgr.getCurrentOpenReport ();
        // A renderer config is built only for a report that lacks one, so an existing config is
        // reused across opens.
        if (openReport.getRendererConfig () == null)
        {
            _prepareRendererConfig (openReport);
        }
        WebReportInterface wrInterface = openReport.getWebReport ();
        try
        {
            // The report is synchronized with the editor before the prompt check, so prompts
            // reflect any changes made in the builder.
            openReport.synchronizeWithEditor ();
            // Prompts are checked only once per section; once they have been processed on the
            // current section, the page is generated right away.
            if (!wrInterface.promptsHaveBeenProcessedOnCurrentSection ())
            {
                // determine if any prompts are ready to be displayed to the user
                openReport.resetPromptProcessor();
                PromptProcessor promptProcessor = openReport.getPromptProcessor();

                if (promptProcessor.hasDisplayablePrompt())
                {
                    // The prompt page is shown before any page contents are generated, and on this
                    // path the session mode is not switched to viewer.
                    return _dispatchToPromptProcessor (openReport, mapping, request);
                }
            }
            openReport.generatePageContents (request);
            // A cancelled page returns null, so Struts does not forward and the session mode stays
            // as it was.
            if (ReportControllerAction.isPageCancelled (openReport)) return null;
        }
        catch (Exception exc)
        {
            smgr.getLog (this).log (Log.ERROR, exc);
            // Only renderer exceptions are inspected for a security cause; every other exception
            // goes to the error page.
            if (exc instanceof RendererException)
            {
                RendererException re = (RendererException) exc;
                CitationUrl openReportUrl = openReport.getUrl ();
                String fileNameWOExtension;
                // The report name in the message is the URL's file name without extension, or the
                // localized default name for a report with no URL.
                if (openReportUrl == null)
                {
                    fileNameWOExtension = smgr.getL10N ().getDefaultReportName ();
                }
                else
                {
                    fileNameWOExtension = openReportUrl.getFileNameWOExtension ();
                }

                if (re.getReasonCode () == RendererException.SECURITY)
                {
                    ActionMessage outError = new ActionMessage("error.cannot.open.report.security.fmt.txt", fileNameWOExtension);
                    errors.add (ActionMessages.GLOBAL_MESSAGE, outError);
                    return mapping.findForward("welcome");
                }
                else if (re.getReasonCode () == RendererException.ACCESS)
                {
                    // the security failure may be wrapped in another renderer exception
                    if (re.getRootException () instanceof RendererException)
                    {
                        // An ACCESS failure is treated as a security failure only when its root
                        // exception is itself a renderer exception with reason SECURITY.
                        RendererException rootEx = (RendererException) re.getRootException ();
                        if (rootEx.getReasonCode () == RendererException.SECURITY)
                        {
                            ActionMessage outError = new ActionMessage("error.cannot.open.report.security.fmt.txt", fileNameWOExtension);
                            errors.add (ActionMessages.GLOBAL_MESSAGE, outError);
                            return mapping.findForward("welcome");
                        }
                        else
                        {
                            return sendToErrorPage (
                                    exc,
                                    request.getSession ().getServletContext (),
                                    mapping, request);
                        }
                    }
                    else
                    {
                        return sendToErrorPage (
                                exc,
                                request.getSession ().getServletContext (),
                                mapping, request);
                    }
                }
                else
                {
                    return sendToErrorPage (
                            exc,
                            request.getSession ().getServletContext (),
                            mapping, request);
                }
            }
            else
            {
                return sendToErrorPage (
                        exc,
                        request.getSession ().getServletContext (),
                        mapping, request);
            }
        }
        // The session switches to viewer mode only after the page contents were generated without
        // error.
        try
        {
            openReportMgr.setReportSessionModeToViewer ();
        }
        catch (Exception exc)
        {
            smgr.getLog (this).log (Log.ERROR, exc);
            // A failure here replaces the viewReport forward with the error page, even though the
            // page was already generated.
            outForward = sendToErrorPage (
                    exc,
                    request.getSession ().getServletContext (),
                    mapping,
                    request);
        }
        return outForward;
    }

    /**
     * An empty target section id leaves the current section unchanged.
     */
    private void _processInitialSectionOnOpen (
            OpenReport report,
            LaunchReportForm editorFormBean,
            HttpServletRequest request)
    {
        String targetSectionId = editorFormBean.getTargetSectionId();
        if (CommonUtils.isEmpty(targetSectionId))
            return;

        // An unknown id is logged at INFO only; the open goes on with whatever section is current.
        boolean targetSectionSet = report.setCurrentSection( targetSectionId);

        if ( ! targetSectionSet) {
            getSessionScopeManager(request).getLog(this).log(Log.INFO,"Target section could not be set on open.",
                                                                      "  Target section with the identifier ", targetSectionId, " could not be found!");

        }
    }

    private ActionForward _processBuildOpenReport (
            LaunchReportForm editorFormBean,
            HttpServletRequest request,
            ActionMapping mapping,
            ActionErrors  errors)
    {
        ActionForward         outForward  = mapping.findForward("activeReportBuilder");
        SessionScopeManager  smgr        = SessionScopeManager.getSessionScopeManager (request);
        OpenReportManager    openReportMgr  = OpenReportManager.getOpenReportManager (smgr);
        OpenReport           openReport     = openReportMgr.getCurrentOpenReport ();
        // The report must first be prepared for edit mode; a failure there returns the builder
        // handler's forward, and no builder form is built.
        ActionForward editableTestForward =
                _processReportNotEditableByBuilder (openReport, editorFormBean, mapping, errors, request);
        if (editableTestForward != null) return editableTestForward;

        Object builderSessionObj = request.getSession().getAttribute("reportBuilderForm");

        boolean newBuilderFormNeeded = true;
        ReportBuilderFormBean builderForm;
        if (newBuilderFormNeeded)
        {
            try
            {
                // The builder form is built again from the open report on each call and replaces
                // any form already in the session.
                builderForm = new ReportBuilderFormBean(openReport, smgr);
                // Only the header, footer and group break pane collapse states are carried over
                // from the previous session form.
                if (builderSessionObj instanceof ReportBuilderFormBean) {
                    ReportBuilderFormBean _builderForm = (ReportBuilderFormBean) builderSessionObj;
                    // keep the pane collapse state of the previous builder form
                    builderForm.setHeaderPaneCollapsed(_builderForm.getHeaderPaneCollapsed());
                    builderForm.setFooterPaneCollapsed(_builderForm.getFooterPaneCollapsed());
                    builderForm.setGroupBreakPaneCollapsed(_builderForm.getGroupBreakPaneCollapsed());
                }
            }
            catch (Exception exc)
            {
                // A failure to build the form is not turned into a forward: it is thrown as an
                // IllegalStateException with the original cause attached.
                IllegalStateException  ise   = new IllegalStateException ();
                ise.initCause (exc);
                throw ise;
            }
            // New-report defaults are applied and then the unsaved-changes flag is reset, so the
            // defaults alone do not count as user changes.
            if ("new".equals (editorFormBean.getReportAccessMechanism ()))
            {
                builderForm.setNewReportDefaults ();

                openReport.resetUnsavedChangesFlag ();
            }
            // The builder pages find the form in the session under "reportBuilderForm".
            request.getSession().setAttribute("reportBuilderForm",builderForm);
        }
        LayoutHelper.adjustLayoutAfterDisplay (smgr, smgr.getLog (this), openReport);

        // The session switches to builder mode only after the form is stored and the layout
        // adjusted.
        openReportMgr.setReportSessionModeToBuilder ();

        return outForward;
    }

    /**
     * Returns null when the report is ready for editing, with repair allowed only if the form
     * authorizes it.
     */
    private ActionForward _processReportNotEditableByBuilder (
            OpenReport                 openReport,
            LaunchReportForm       launchReportFormBean,
            ActionMapping        mapping,
            ActionErrors         errors,
            HttpServletRequest         request)
    {
        ActionForward outForward = null;
        SessionScopeManager  smgr = SessionScopeManager.getSessionScopeManager (request);
        try
        {
            OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager (smgr);
            openReportMgr.ensurePreparedForEditMode (
                    openReport,
                    launchReportFormBean.isRepairAuthorized ());
        }
        catch (ORMException oe)
        {
            outForward = _openIntoBuilderExceptionHandler.processOpenException (oe, openReport.getUrl (), openReport, request, mapping, errors);
        }
        return outForward;
    }

    /**
     * The wizard forward needs no report and does not change the session's report mode.
     */
    private ActionForward _processWizardOpenReport(
            ActionMapping        mapping)
    {
        ActionForward outForward  = mapping.findForward("startWizard");
        return outForward;
    }

    private void _prepareRendererConfig (OpenReport report)
    {
            // Every renderer config built here uses the same page form name and controller path.
            ReportRendererConfig rendererConfig = new ReportRendererConfig(_REPORT_PAGE_FORM_NAME, _REPORT_CONTROLLER_PATH);
            report.setRendererConfig (rendererConfig);
    }

    private void _stagePromptsIfRequested(LaunchReportForm launchReportFormBean, OpenReport currentReport, Object reportAccessMechanism, HttpServletRequest request, SessionScopeManager smgr)
    {
        // A report counts as a stored process only when it has a URL and that URL says so; a
        // report without a URL uses the non-stored-process mappings.
        boolean isStoredProcess = currentReport.getUrl () != null && currentReport.getUrl ().isStoredProcess ();

        WorkRequest workRequest = smgr.getWorkRequest ();
        // Prompts carried in the work request take precedence. When they are present, the HTTP
        // request parameters are ignored.
        if (workRequest.containsReportPrompts ())
        {
            if (isStoredProcess)
            {
                stagePromptsFromStoredProcess (currentReport, workRequest);
            }
            else
            {
                stagePromptsFromWorkRequest (currentReport, workRequest);
            }
        }
        else
        {
            // Request parameters are staged only for "pUrl". For example, a "url" open with no
            // prompts in the work request stages nothing.
            boolean stagePromptHttpRequest = "pUrl".equals (reportAccessMechanism);

            if (stagePromptHttpRequest)
            {
                if (isStoredProcess)
                {
                    stagePromptsFromStoredProcess (currentReport, request);
                }
                else
                {
                    stagePromptsFromHttpRequest (currentReport, request);
                }
            }
        }
    }

    private void stagePromptsFromStoredProcess (OpenReport report, HttpServletRequest request)
    {
        // Each mapping is closed after its values are staged into the report.
        RequestBasedStoredProcessPromptValueMapping valueMapping = new RequestBasedStoredProcessPromptValueMapping (request);
        PromptProcessor.stagePromptValues (report, valueMapping);
        valueMapping.close();
    }

    private void stagePromptsFromStoredProcess (OpenReport report, WorkRequest workRequest)
    {
        WorkRequestBasedStoredProcessPromptValueMapping valueMapping = new WorkRequestBasedStoredProcessPromptValueMapping (workRequest);
        PromptProcessor.stagePromptValues (report, valueMapping);
        valueMapping.close();
        // remove report prompts from work request once they've been processed
        Map nullPrompts = null;
        // The prompts are cleared from the work request so that a later open does not stage them
        // again; the HTTP request variants have nothing to clear.
        workRequest.setReportPrompts(nullPrompts);
    }

    private void stagePromptsFromWorkRequest(OpenReport report, WorkRequest workRequest)
    {
        WorkRequestBasedPromptValueMapping valueMapping = new WorkRequestBasedPromptValueMapping (workRequest);
        PromptProcessor.stagePromptValues (report, valueMapping);
        valueMapping.close();
        // remove report prompts from work request once they've been processed
        Map nullPrompts = null;
        workRequest.setReportPrompts(nullPrompts);
    }

    private void stagePromptsFromHttpRequest(OpenReport report, HttpServletRequest request)
    {
        RequestBasedPromptValueMapping valueMapping = new RequestBasedPromptValueMapping (request);
        PromptProcessor.stagePromptValues (report, valueMapping);
        valueMapping.close();
    }





    // ************************************************************************
    // NESTED CLASS METHODS
    // ************************************************************************

    private static class CommonOpenReportExceptionHandler extends DefaultOpenReportExceptionHandler
    {
        /**
         * After a failed URL-based open, the user goes to the page for the session's current mode,
         * and the report passed in is not used.
         */
        @Override
        protected ActionForward getBaseLocation (OpenReport report, HttpServletRequest request, ActionMapping mapping, ActionErrors errors)
        {
            SessionScopeManager  smgr        = SessionScopeManager.getSessionScopeManager (request);
            OpenReportManager    openReportMgr  = OpenReportManager.getOpenReportManager (smgr);
            return OpenReportManagerAction._determineInputForwardBasedOnReportSessionMode (openReportMgr, mapping);
        }
    }

    private static class OpenReportIntoBuilderExceptionHandler extends DefaultOpenReportExceptionHandler
    {
        @Override
        protected ActionForward getBaseLocation (OpenReport report, HttpServletRequest request, ActionMapping mapping, ActionErrors errors)
        {
            SessionScopeManager  smgr        = SessionScopeManager.getSessionScopeManager (request);
            OpenReportManager    openReportMgr  = OpenReportManager.getOpenReportManager (smgr);
            OpenReport           currentReport = openReportMgr.getCurrentOpenReport ();

            // A failure on a report other than the current one leaves the current report
            // untouched. In _processReportNotEditableByBuilder, the report passed is the one that
            // was current when the builder step began.
            if (currentReport != report)
            {
                return OpenReportManagerAction._determineInputForwardBasedOnReportSessionMode (openReportMgr, mapping);
            }
            // current report problem occurred during attempt to open report for edit.  This case
            // leaves the current report in an unknown state -> unless it is shown in the viewer, close it.
            //
            else if (report != null  &&  !report.isClosed ())
            {
                // A report in viewer mode is still shown in the viewer; in any other mode it is
                // closed and the user goes to welcome.
                int reportSessionMode = OpenReportManager.getReportSessionMode (smgr);
                switch (reportSessionMode)
                {
                    case OpenReport.REPORT_SESSION_MODE_VIEWER: // report viewer
                        return mapping.findForward("viewReport");

                    default:
                        openReportMgr.closeOpenReport ();
                        return mapping.findForward("welcome");
                }
            }
            else
            {
                return mapping.findForward("welcome");
            }
        }
    }

}
