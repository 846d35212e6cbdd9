package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.pfs.WRSProfileMgr;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserBrowserHelper;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.DynamicTests;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.LogonFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.io.IOException;
import java.util.Locale;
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
 * Struts action that logs a user on, stores the locale, browser, theme and time zone in the
 * session, and chooses the first page to show.
 */
public final class LogonAction extends CitationAction {

    private static final String LOGON_WRV = "LOGON_WRV";
    private static final String LOGON_WRS = "LOGON_WRS";

    private static final String JSCRIPT_LOCATION = "scripts/";

    private static final boolean LOG_NON_WRS_AS_WARN =
            PropertyHelper.getPropertyAsBool("wrs.logon.nonWRSAsWarn", false /* false if properties key not found */);

    /**
     * Perform the tests and business logic required to execute this web transaction, and decide which view to show.
     * 
     * @param mapping the ActionMapping used to select this instance
     * @param form LogonForm bean
     * @param errors a place to store errors if the execution fails
     * @param log a send to the application log
     * @param request the HTTP request we are processing
     * @param response the HTTP response to existing in case we need to redirect
     * @exception IOException indicates an error during writeback of HTML doc.
     * @exception ServletException for generic problems in servlet context
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // These stay null when no form was posted. The credential below is then built from nulls.
        String username = null;
        String password = null;
        String domain = null;

        String forcedRelogon = null;

        LogonFormBean logonForm = null;

        if (form != null) {
            logonForm = (LogonFormBean) form;

            // pick up from bean before it may get reset
            username = logonForm.getUsername();
            // Read before the bean may be removed from the session or have its password cleared on
            // failure.
            password = logonForm.getPassword();
            domain = logonForm.getDomain();

            forcedRelogon = logonForm.getForcedRelogon();
        } else
            logonForm = new LogonFormBean();

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // set this back so it won't look "too much on top" on jsp
        if ("yes".equals(forcedRelogon)) {

            // A forced relogon ends any live logon. It also drops the form bean from the session,
            // so a new bean must be created to hold the password.
            logonForm.setForcedRelogon("no");

            if (sessionScopeManager.isLoggedOnAndNotLoggingOff())
                sessionScopeManager.logoff();

            // also remove so bean must be newly instantiated to hold password string:
            if (mapping.getName() != null) {
                request.getSession().removeAttribute(mapping.getName());
            }
        }

        // The domain is passed through as posted. It may be null when the form offers no domain
        // choice.
        CitationLogonCredential credential =
                new CitationLogonCredential(request, username, password, domain);

        // attempt logon
        ActionForward fwdToFailure = _attemptLogon(logonForm, mapping, errors, log, request, credential);
        // The session may have been replaced during logon, so fetch its current manager.
        sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // Update any portal return links held by the work request:
        fixupAnyPortalReturnLinks(request, sessionScopeManager);

        // Portal return links are updated even when the logon fails, so the failure page links to
        // the current portal window.
        if (fwdToFailure != null) {
            return fwdToFailure;
        }

        // add locale info to session scope manager
        Locale locale = getLocale(request);
        // The thread locale is set before the work below that may localize text, such as the
        // browser and theme steps.
        L10N.setThreadLocale(locale);
        sessionScopeManager.setLocale(locale);

        // get/store user's browser/agent info and tell what we found:
        UserBrowserHelper userBrowserHelper = new UserBrowserHelper(request);
        sessionScopeManager.setUserBrowserHelper(userBrowserHelper);
        log.log(Log.INFO, "LogonAction: Rendering with restricted columns and rows? " +
                userBrowserHelper.restrictVisibleColsAndRows());

        preserveWebApplicationPath(request);

        log.log(Log.INFO, "LogonAction: User '", credential.getName(), "' is logged on");

        log.log(Log.INFO, logonForm);

        // REMOVE OBSOLETE ACTFORM INSTANCES
        _removeObsoleteBeans(mapping, request);

        // Initialize the component property manager
        initializeTbeanComponentManager(request);

        // Determine theme; check request param for theme change.
        ThemeManager tm = ThemeManager.getThemeManager(sessionScopeManager);
        tm.extractAndCacheThemeInfoFromRequest(request);

        // Decide where to forward to
        ActionForward forward = _decideNextPage(mapping, errors, request, response);

        log.log(Log.DEBUG, "Logon forwards to: ", forward);

        if (logonForm != null) {
            // clear any possible errors
            logonForm.setErrorMessage(null);

            // Here, since we'll have populated this at login,
            // save the browser's TZ offset and set the server TZ from it
            String offsetInMinutesTZ = logonForm.getOffsetInMinutesTZ();
            // Runs after the preferences are available. A stored time zone preference wins over
            // the browser offset.
            _updateTimeZone(offsetInMinutesTZ, sessionScopeManager);
        }

        // Remove the sas_wrs_dialog_logoff attribute from the session
        request.getSession().setAttribute("sas_wrs_dialog_logoff", null);

        // for direct download of image resources:
        sessionScopeManager.setCachedPathToImages(request);
        sessionScopeManager.setRequestScheme(request);

        /*
         * assure that this repository has been initialized with the proper RMS metadata containers, so that we can proceed with metadata write
         * operations (i.e., report history recording, user preferences). Getting via the multisessionmanager allows for short-a-session
         * transparency - if it's short a session, it uses one w/ higher privileges.
         */

        if (WRSProfileMgr.needsInit()) {
            // Profile setup runs only for a local (not remote) credential that is actually logged
            // on. If no metadata-write session can be had for any reason, the user's own session
            // is used.
            if (!credential.isFromRemote() && sessionScopeManager.isLoggedOn()) {
                SessionScopeManager metadataInitSession;
                try {
                    /*
                     * For newly logged on user, either get a session for metadata writes or fall back to the current session.
                     */
                    metadataInitSession = MultiSessionManager.instance().getSessionForMetadataWrite();
                } catch (Exception e) {
                    metadataInitSession = sessionScopeManager;
                }
                WRSProfileMgr.instance().ensureProfileExists(metadataInitSession, request);
            }
        }

        (new DynamicTests(sessionScopeManager, log)).runSpecialDevelTests("wrs.logonaction.testing.classesAndMethods");

        return forward;
    }

    /**
     * The work request may have included render parms as a result of a portal-based flow, and these will have included a portal return actionURL
     * link that needs updating to reflect a possibly new portal window (with a new baseNode). So, access any work request and make these updates
     * in any existing return links.
     * 
     * @param request the servlet request
     * @param sessMan the session manager
     */
    private void fixupAnyPortalReturnLinks(HttpServletRequest request, SessionScopeManager sessMan) {
        WorkRequest workRequest = sessMan.getWorkRequest();
        if (workRequest != null) {
            workRequest.fixupAnyPortalReturnLinks(request);
        }
    }

    /**
     * Preserve the web application path in the session scope manager.
     * 
     * @param request
     */
    private void preserveWebApplicationPath(HttpServletRequest request) {
        String webAppPath = ViewUtils.getWebApplicationPath(request);
        SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);
        manager.setWebApplicationPath(webAppPath);
    }

    /**
     * Maps the Struts mapping parameter to a product. An empty parameter or LOGON_WRS sets product
     * 2, and LOGON_WRV sets 1. Any other value leaves the product unchanged, logs a level-40000
     * config error, and is also reported as a non-WRS transfer.
     */
    private void setProductBasedOnStrutsParameter(SessionScopeManager sessionScopeManager, ActionMapping mapping) {

        boolean toWRS;

        // get the product from the struts parameter
        String strutsParm = mapping.getParameter();
        Capabilities capability = sessionScopeManager.getCapabilities();
        if (CommonUtils.isEmpty(strutsParm) || LOGON_WRS.equals(strutsParm)) {
            // default is WRS
            toWRS = true;

            capability.setProduct(Capabilities.PRODUCT_CODE_WRS);
        } else {

            toWRS = false;

            if (LOGON_WRV.equals(strutsParm)) {
                capability.setProduct(Capabilities.PRODUCT_CODE_WRV);
            } else {
                Log log = sessionScopeManager.getLog(this);
                // unexpected strutsParm value: LOG EXCEPTION
                log.log(Log.ERROR, "CONFIG ERROR? Unexpected logon product code (", strutsParm, ")");
            }
        }

        if (!toWRS) {

            // The level is 30000 when "wrs.logon.nonWRSAsWarn" is true and 20000 otherwise,
            // including when the key is absent.
            int logLevel = LOG_NON_WRS_AS_WARN ? Log.WARN : Log.INFO;

            Log log = sessionScopeManager.getLog(this);

            if (log.willLog(logLevel))
                log.log(logLevel, "Transfer to other than WRS by user: (", sessionScopeManager, ")");
        }
    }

    /**
     * Returns null on success. On failure it returns "confirm" for code 2, or "logonFailure" with
     * a message added to errors for every other code.
     */
    private ActionForward _attemptLogon(LogonFormBean logonForm, ActionMapping mapping, ActionErrors errors, Log log,
            HttpServletRequest request, CitationLogonCredential logonCredential) {

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // determine / note the product: WRS or WRV:
        setProductBasedOnStrutsParameter(sessionScopeManager, mapping);

        boolean doConfirm = false;

        boolean hasMultipleDomains = false;

        // With more than one domain to choose from, the messages that mention the domain are used.
        // With none or one, the "nodomain" variants are used.
        if (logonForm != null && logonForm.getDomainList() != null && logonForm.getDomainList().size() > 1) {
            hasMultipleDomains = true;
        }

        try {

            /*
             * BIP Notes: Because invoking facade logon here will change the 'interactive session', any transfer etc will have to determine whether
             * to use the interactive session.
             */
            WorkRequest.tempHack_preserveTransferRequestMap(request);

            CitationLogonManager logonManager = new CitationLogonManager(request);
            logonManager.logonUser(logonCredential);

        } catch (CitationLogonException ce) {

            // Log an error with throwable
            if (log.willLog(Log.DEBUG)) {
                log.log(Log.DEBUG, L10N.getL10N(getLocale(request)).getString("wrs.controller.action.logonFailure.txt"), ce);
            }

            // Each failure code maps to one message. Codes 3 and 7 share the internal-error text.
            // Unknown codes are filed under "Unknown Error" rather than "Logon Failure".
            switch (ce.getCode()) {
                case CitationLogonException.NO_USER_NAME: {
                    if (hasMultipleDomains)
                        errors.add("Logon Failure", new ActionMessage("error.logon.no.user.name.txt"));
                    else
                        errors.add("Logon Failure", new ActionMessage("error.logon.no.user.name.nodomain.txt"));
                    break;
                }
                case CitationLogonException.AUTHENTICATION_ERROR: {
                    if (hasMultipleDomains)
                        errors.add("Logon Failure", new ActionMessage("error.logon.authentication.error.txt"));
                    else
                        errors.add("Logon Failure", new ActionMessage("error.logon.authentication.error.nodomain.txt"));
                    break;
                }
                case CitationLogonException.ALREADY_LOGGED_ON: {
                    doConfirm = true;
                    break;
                }
                case CitationLogonException.INTERNAL_ERROR: {
                    errors.add("Logon Failure", new ActionMessage("error.logon.internal.error.txt"));
                    break;
                }
                case CitationLogonException.PORTAL_BAD_SESSIONID: {
                    errors.add("Logon Failure", new ActionMessage("error.bad.session.id.txt"));
                    break;
                }
                case CitationLogonException.PORTAL_MISSSING_SESSIONID: {
                    errors.add("Logon Failure", new ActionMessage("error.no.session.passed.txt"));
                    break;
                }
                case CitationLogonException.PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID: {
                    // start over with a fresh, empty session and retry
                    CitationLogonManager.logoutAndCreateEmptySession(request);
                    // Retries with the same credential after starting a fresh, empty session.
                    // Nothing here limits the retries. The recursion stops only when a retry
                    // succeeds or fails with a code other than 6.
                    return _attemptLogon(logonForm, mapping, errors, log, request, logonCredential);
                }

                case CitationLogonException.SERVER_DOWN: {
                    errors.add("Logon Failure", new ActionMessage("error.logon.internal.error.txt"));
                    break;
                }
                case CitationLogonException.TOO_MANY_CURRENT_USERS: {
                    errors.add("Logon Failure", new ActionMessage("error.logon.too.many.users.txt"));
                    break;
                }
                case CitationLogonException.ACCESS_CONTROL_EXCEPTION: {
                    errors.add("Logon Failure", new ActionMessage("error.logon.access.control.exception.txt"));
                    break;
                }

                case CitationLogonException.PUBLIC_USER_DENIED: {
                    errors.add("Logon Failure", new ActionMessage("error.public.user.not.allowed.txt"));
                    break;
                }
                case CitationLogonException.SPECIFIC_USER_DENIED: {
                    errors.add("Logon Failure", new ActionMessage("error.specific.user.not.allowed.txt"));
                    break;
                }
                case CitationLogonException.FATAL_REPOSITORY_CONTENT_ERROR: {
                    String errorKey = RepositoryHealthInfo.getPreI18NErrorMsgKey();
                    errors.add("Logon Failure", new ActionMessage(errorKey));
                    break;
                }

                default: {
                    errors.add("Unknown Error", new ActionMessage("error.logon.unknown.error.txt"));
                    break;
                }
            }

            if (doConfirm) {
                return mapping.findForward("confirm");
            } else {
                // Clearing the password keeps it out of the bean that the failure page redisplays.
                // This relies on the caller always passing a non-null form.
                logonForm.setPassword(""); // clear the password
                return mapping.findForward("logonFailure");
            }
        }

        return null; // SUCCESSFUL - PROCEED TO FORWARDING POINT
    }

    /**
     * The next page is chosen in this order: a pending work request, then the last viewed report
     * if the user prefers it at logon, then "welcome".
     */
    private ActionForward _decideNextPage(ActionMapping mapping, ActionErrors errors, HttpServletRequest request,
            HttpServletResponse response) {

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        Log log = ssm.getLog(this);

        ActionForward forward = null;

        ssm.setCurrentPage(SessionScopeManager.VIEW_EDIT_PAGE);

        // See if we should put up the normal welcome page or do something else based on
        // what's in the user's work request (which could just be a "normal" work request,
        // in essence):

        ChooseReportForm chooseReportForm = _getChooseReportFormInstance(request);

        ReportManagementForm reportManagementForm = _getReportManagementFormInstance(request);

        // get the repository we intend to use and save it in the chooser form
        // and the report management form:

        try {

            // Both forms share the same repository instance. If it cannot be obtained, the user is
            // logged off and sent back to the logon page.
            CitationRepositoryInterface repository = AdapterFactory.getRepository(ssm);

            chooseReportForm.setRepository(repository); // save it
            reportManagementForm.setRepository(repository); // save it

        } catch (CitationRepositoryException e) {

            Log remLog;

            // Log to the session log, or without session if not logged on
            try {
                // The session log is used only while still logged on, and the session-less log
                // otherwise. Failures while logging are ignored so the logoff below still runs.
                if (ssm.isLoggedOn()) {
                    remLog = log;
                } else {
                    remLog = SessionScopeManager.getLogWOSession(this);
                }
                remLog.log(Log.WARN, L10N.getL10N(ssm).getString("error.repository.access.failed.txt"), e, "\n[", ssm, "]");
            } catch (Exception ignore) {
                // nothing else to do
            }

            // Log off the session
            try {
                ssm.logoff();
            } catch (Exception ignore) {
                // nothing else to do
            }
            // return error
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.repository.access.failed.txt"));

            return mapping.findForward("logonFailure");

        }

        /*
         * We MIGHT have a work request! For example, opening a report or doing some other deep linked work...
         */
        WorkRequest workRequest = ssm.getWorkRequest();

        if (workRequest.isWorkToDo()) {
            forward = analyzeWorkRequest(response, log, forward, workRequest, ssm);
        }

        // This is consulted only when no work request produced a forward. It is skipped when the
        // report history is empty.
        if (forward == null && ssm.getUserPreferences().isOpenLastReportViewedAtLogon()) {
            // try to see if there is a last report which we should try to open:

            // Get the last one from the list and use it:
            CitationUrl lastOpenedReportUrl = ssm.getReportHistory().getMostRecent();

            // Was there a non-null url retrieved above?
            if (lastOpenedReportUrl != null) {

                log.log(Log.DEBUG, "Attempting to open most recent viewed report on login: ", lastOpenedReportUrl);

                forward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(lastOpenedReportUrl, response);

            }
        }

        if (forward == null) {
            forward = mapping.findForward("welcome");
        }

        return forward;
    }

    /**
     * Based on the state of the WorkRequest, return null or an action forward
     * 
     * 
     * @param response
     * @param log
     * @param forward
     * @param workRequest
     * @return action forward instance
     */
    private ActionForward analyzeWorkRequest(HttpServletResponse response, Log log, ActionForward forward, WorkRequest workRequest,
            SessionScopeManager ssm) {
        log.log(Log.INFO, "Logon acting on work request: ", workRequest);

        CitationUrl reportUrl = workRequest.prepForViewReport();

        if (reportUrl != null) {
            // We /might/ be here because of a dbl click on a WRP in the portal, or
            // possibly for some other reason (from deep link that isn't for portal)

            log.log(Log.INFO, "(portal?) work request specifies report to render...");

            // Prepare to input the desired report - in case one of a differing name
            // might have been opened before - this will assure that the earlier
            // is closed:
            OpenReportManager.closeDifferentOpenReport(ssm, reportUrl);

            // "Open" the desired result (may be prompted)
            forward =
                    OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(
                            reportUrl, response);

            // If it didn't blow up, then we are good at this point.
            workRequest.acknowledge();

        }

        else if (CommonUtils.isNotEmpty(workRequest.getDeferredRequestPath())) {

            log.log(Log.INFO, "User's original (pre-logon) path is being reinstated");

            forward = ServletUtils.makeRedirectForward(workRequest.getDeferredRequestPath());

            workRequest.acknowledge();

        } else {
            // Something else is in the work request; leave it unacknowledged
            // and continue with the normal logon.

            log.log(Log.INFO, "Logon - cannot interpret work request, continuing with normal logon: ", workRequest);
        }
        return forward;
    }

    /**
     * Removes the mapping's form bean from where Struts stored it. Any scope other than "request"
     * is treated as the session.
     */
    private void _removeObsoleteBeans(ActionMapping mapping, HttpServletRequest request) {
        if (mapping.getName() != null) {
            if ("request".equals(mapping.getScope())) {
                request.removeAttribute(mapping.getName());
            } else {
                request.getSession().removeAttribute(mapping.getName());
            }
        }
    }

    /**
     * Reuses the session's instance, so the user's report list selection survives across requests.
     * A new form is created only on first use in the session.
     */
    private ChooseReportForm _getChooseReportFormInstance(HttpServletRequest request) {

        ChooseReportForm chooseReportForm = null;

        // It might have been posted as the session scoped copy, forcing us to use it:
        HttpSession session = request.getSession();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(session);

        // Create and put the session scoped ChooseReportForm in the session which
        // will maintain the state of the user's report list selection.
        String cfh = "reportChooserForm";
        chooseReportForm = (ChooseReportForm) session.getAttribute(cfh);

        if (chooseReportForm == null) {

            ssm.getLog(this).log(Log.DEBUG, " >>> Creating and storing session scoped ChooseReportForm... <<< ");

            chooseReportForm = new ChooseReportForm();

            chooseReportForm.setSessionScopeManager(ssm);

            session.setAttribute(cfh, chooseReportForm);
        }
        return chooseReportForm;
    }

    /**
     * Same pattern as the chooser form: one ReportManagementForm per session, created on first use
     * and bound to the session scope manager.
     */
    private ReportManagementForm _getReportManagementFormInstance(HttpServletRequest request) {

        ReportManagementForm reportManagementForm = null;

        // It might have been posted as the session scoped copy, forcing us to use it:
        HttpSession session = request.getSession();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(session);

        // Create and put the session scoped ReportManagementForm in the session if
        // it isn't there yet.
        String rmf = "reportManagementForm";
        reportManagementForm = (ReportManagementForm) session.getAttribute(rmf);

        if (reportManagementForm == null) {

            ssm.getLog(this).log(Log.DEBUG, " >>> Creating and storing session scoped ReportManagementForm... <<< ");

            reportManagementForm = new ReportManagementForm();

            reportManagementForm.setSessionScopeManager(ssm);

            session.setAttribute(rmf, reportManagementForm);
        }
        return reportManagementForm;
    }

    /**
     * Set the JavaScript location used by the component property manager.
     * 
     * @param request
     */
    public static void initializeTbeanComponentManager(HttpServletRequest request) {

        SessionScopeManager.getSessionScopeManager(request).getLog(request).log(Log.DEBUG, " >>> Initializing CDD Component manager... <<< ");

        // Script URLs for the components resolve against the relative path "scripts/".
        ComponentPropertyManager.getInstance(request).setJavaScriptLocation(JSCRIPT_LOCATION);
    }

    /**
     * Set the session time zone from the user's stored time zone preference, or, if there is none, from the browser
     * offset in minutes sent with the logon (and store the result as the preference).
     */
    private void _updateTimeZone(String offsetInMinutes, SessionScopeManager sessionScopeManager) {

        if (sessionScopeManager != null) {
            UserPreferences prefs = sessionScopeManager.getUserPreferences();
            TimeZone timeZone;
            String timeZoneId = prefs.getTimeZoneID();

            if (CommonUtils.isNotEmpty(timeZoneId)) {
                // exists, so just carry it out:
                timeZone = TimeZone.getTimeZone(timeZoneId);
            } else {

                // No time zone preference stored, so make best guess based on browser-determined
                // time zone from the logon request offset:
                TimeZoneHelper helper = new TimeZoneHelper(sessionScopeManager.getLocale(), null);
                timeZone = helper.determineTimeZoneFromBrowserOffset(offsetInMinutes);

                // Remember this in the user preferences:
                prefs.setTimeZoneID(timeZone.getID());
            }
            sessionScopeManager.setTimeZone(timeZone);
        }
    }
}
