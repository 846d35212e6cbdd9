package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.controller.mvc.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.filters.SessionBean;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserBrowserHelper;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.DynamicTests;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * A front controller that handles user logon.
 *
 * @see CitationController
 */
@Controller
public final class LogonController extends CitationController {
    /**
     * These are the values the action mapping parameter may carry to choose the product. An empty
     * parameter counts as LOGON_WRS.
     */
    private static final String LOGON_WRV = "LOGON_WRV";
    private static final String LOGON_WRS = "LOGON_WRS";
    private static final String JSCRIPT_LOCATION = "scripts/";
    /**
     * When true, logons for a product other than WRS are logged at WARN instead of INFO.
     */
    private static final boolean LOG_NON_WRS_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.logon.nonWRSAsWarn" , false);
    /**
     * All the logon entry points share doPerform; they differ only in the mapping, whose parameter
     * selects the product.
     */
    @RequestMapping({"/logonAndRender.rest", "/logonAndRender.do"})
    public ModelAndView logonAndRender(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logonAndRender");
        return super.processRest(mapping, null, request, response);
    }
    @RequestMapping({"/logonFromPortalWRS.rest", "/logonFromPortalWRS.do"})
    public ModelAndView logonFromPortalWRS(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logonFromPortalWRS");
        return super.processRest(mapping, null, request, response);
    }
    @RequestMapping({"/logon.rest", "/logon.do"})
    public ModelAndView logon(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logon");
        return super.processRest(mapping, null, request, response);
    }
    @RequestMapping({"/logonTrusted.rest", "/logonTrusted.do"})
    public ModelAndView logonTrusted(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logonTrusted");
        return super.processRest(mapping, null, request, response);
    }
    /*
* Logs the user on and decides which page to show next.
*
* @param mapping - The ActionMapping used to select this instance
* @param form - The ActionForm bean (if any) for this request
* @param errors - The errors object
* @param request - The HTTP request we are processing
* @param response - The HTTP response object for our use
* @return the forward to the next page
* @throws IOException if an input/output error occurs
* @throws ServletException if a servlet exception occurs
*/
    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
                                  ActionFormObject form,
                                  ActionErrorObjects errors,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
            throws IOException, ServletException {
        // *********  Set up our local variables *********
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log logger = sessionScopeManager.getLog(this);
        CitationLogonCredential credential = sessionScopeManager.getLogonCredential();
        // no usable credential yet: build one from the user known to the session
        if (credential == null || credential.getSessionContext() == null)
        {
            // This is an empty string when no user name can be found. Password and domain stay
            // null.
            String username = getUserRealNameFromSessionBean(request);
            String password = null;
            String domain = null;
            credential = new CitationLogonCredential(request, username, password, domain);
        }
        // A non-null result means the logon failed, and it already holds the failure or confirm
        // forward.
        ModelAndView rval = _attemptLogon(mapping, errors, logger, request, credential);
        // Returns a non-null forward to logon on failure
        if (rval != null) {
            return rval;
        }
        // The session may have been replaced during logon, so fetch its current manager.
        sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        // Everything from here on runs only after a successful logon.
        setupLocale(request, sessionScopeManager);
        UserBrowserHelper browserHelper = new UserBrowserHelper(request);
        sessionScopeManager.setUserBrowserHelper(browserHelper);
        logger.log(Log.INFO, "LogonController: Rendering with restricted columns and rows? ", browserHelper.restrictVisibleColsAndRows());
        logger.log(Log.INFO, "LogonController: User '", credential.getName(), "' is logged on");
        // Points the component manager's JavaScript location at "scripts/".
        initializeTbeanComponentManager(request);
        ThemeManager themeManager = ThemeManager.getThemeManager(sessionScopeManager);
        themeManager.extractAndCacheThemeInfoFromRequest(request);
        // The next page is chosen after the locale, browser helper and theme info are stored in
        // the session.
        rval = _decideNextPage(mapping, request, response);
        logger.log(Log.DEBUG, "Logon forwards to: ", rval);
        // clear reference to dialog
        request.getSession().setAttribute("sas_wrs_dialog_logoff", null);
        sessionScopeManager.setCachedPathToImages(request);
        sessionScopeManager.setRequestScheme(request);
        // Runs whatever test classes and methods the named property lists.
        new DynamicTests(sessionScopeManager, logger).runSpecialDevelTests("wrs.logonaction.testing.classesAndMethods");
        return rval;
    }

    /**
     * Looks first at the user context of the session bean's manager, then at the
     * "sasUserContext_s" session attribute. Returns "" when neither yields a name. Failures
     * reading the name are swallowed, and other runtime errors are logged as warnings.
     */
    private String getUserRealNameFromSessionBean(HttpServletRequest request) {
        String rval = "";
        try {
            UserContextInterface localUser = null;
            SessionScopeManager ssmFromBean = SessionBean.getSSM();
            if (ssmFromBean != null)
                localUser = ssmFromBean.getUserContext();

            // fall back to the user context stored in the session
            if (localUser == null)
                localUser = (UserContextInterface) request.getSession().getAttribute("sasUserContext_s");
            if (localUser != null) {
                try {
                    rval = localUser.getPerson().getName();
                } catch (Exception ex) {
                    // Nothing we can do
                }
            }
        } catch (RuntimeException e) {
            LogHelper.getLogWOSession(this).log(Log.WARN, "unexpected error determining user name.", e);
        }
        return rval;
    }


    private void setupLocale(HttpServletRequest request, SessionScopeManager ssm) {
        // Falls back to the JVM default when no locale is held for this thread.
        Locale locale = LocaleHolder.get();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // put locale in session
        request.getSession().setAttribute("wrs.rest.LOCALE", locale);
        // the pages (ViewUtils.getLocale) read the locale under the Struts key
        request.getSession().setAttribute(org.apache.struts.Globals.LOCALE_KEY, locale);
        // propagate the locale to the userContext as well.
        try {
            // A failure here is only logged, so the logon proceeds with the locale stored in the
            // session.
            ssm.getUserContext().setLocale(locale);
        } catch (Exception ex) {
            LogHelper.getLogWOSession(this).log(Log.WARN, ex);
        }
    }

    /**
     * Sets the product in the user's capabilities based on the mapping parameter
     * and logs logons that are not for WRS.
     *
     * @param sessionScopeManager
     *
     * @param mapping
     */
    private void setProductBasedOnStrutsParameter(SessionScopeManager sessionScopeManager, ActionMappingEntity mapping) {
        // An empty parameter or LOGON_WRS sets product 2. LOGON_WRV sets product 1 and may then be
        // promoted. Any other value leaves the product unchanged and logs a config error.
        String logonProductRequested = mapping.getParameter();
        Capabilities capabilities = sessionScopeManager.getCapabilities();
        boolean isWRS;
        if (!CommonUtils.isEmpty(logonProductRequested) && !LOGON_WRS.equals(logonProductRequested)) {
            if (LOGON_WRV.equals(logonProductRequested)) {
                // set the product to view, but rely on other places to check which edition exactly
                isWRS = false;
                capabilities.setProduct(1);
                capabilities.maybePromoteProductToWRS();
            } else {
                // do not assume WRS as a fallback for an unknown product code
                isWRS = false;
                sessionScopeManager.getLog(this).log(Log.ERROR, "CONFIG ERROR? Unexpected logon product code (", logonProductRequested, ")");
            }
        } else {
            isWRS = true;
            capabilities.setProduct(2);
        }
        // isWRS stays false for LOGON_WRV even when the product is promoted, so those logons are
        // always logged as transfers.
        if (!isWRS) {
            int logLevel = LOG_NON_WRS_AS_WARN ? Log.WARN : Log.INFO;
            Log log = sessionScopeManager.getLog(this);
            if (log.willLog(logLevel)) {
                log.log(logLevel, "Transfer to other than WRS by user: (", sessionScopeManager, ")");
            }
        }
    }

    /**
     * Determines whether or not the user should be allowed to log on with
     * the given credential, using the CitationLogonManager class.
     * <p/>
     * If the user is logged on, a null forward will be returned, which will
     * allow continued processing. If the user is NOT valid (for any reason)
     * an appropriate forward will be returned and a message explaining the
     * logon failure will be added to the errors object.
     *
     * @param mapping - mapping object
     * @param errors  - if a validation error occurs it will be put here
     * @param logger  - logger
     * @param request - operating request
     */
    private ModelAndView _attemptLogon(ActionMappingEntity mapping,
                                       ActionErrorObjects errors,
                                       Log logger,
                                       HttpServletRequest request, CitationLogonCredential credential) {
        // The product is set again on every attempt, including the retry after code 6.
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        setProductBasedOnStrutsParameter(sessionScopeManager, mapping);
        ModelAndView rval = null;
        CitationLogonManager logonManager;
        // for confirmation screen
        boolean confirm = false;
        boolean haveDomains = false;
        try {
            logonManager = new CitationLogonManager(request);
            logonManager.logonUser(credential);
            // A null result tells doPerform that the user is logged on.
            return rval; // null - user is logged on
        } catch (CitationLogonException ex) {
            logger.log(Log.DEBUG, new LogL10N("wrs.controller.action.logonFailure.txt"), ex);
            // Each failure code adds a message key to errors. Codes 3 and 7 share the internal
            // error message.
            switch (ex.getCode()) {
                case 0:
                    if (haveDomains) {
                        errors.add("Logon Failure", new ActionMessageObject("error.logon.no.user.name.txt"));
                    } else {
                        errors.add("Logon Failure", new ActionMessageObject("error.logon.no.user.name.nodomain.txt"));
                    }
                    break;
                case 1:
                    if (haveDomains) {
                        errors.add("Logon Failure", new ActionMessageObject("error.logon.authentication.error.txt"));
                    } else {
                        errors.add("Logon Failure", new ActionMessageObject("error.logon.authentication.error.nodomain.txt"));
                    }
                    break;
                // No error is added for code 2; the user is sent to the "confirm" forward instead.
                case 2: {
                    confirm = true;
                    break;
                }
                case 3:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.logon.internal.error.txt"));
                    break;
                case 4:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.bad.session.id.txt"));
                    break;
                case 5:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.no.session.passed.txt"));
                    break;
                // Each retry replaces the session with an empty one and repeats product selection
                // and logon with the same credential.
                case 6:
                    // log out, start a fresh session and try again
                    CitationLogonManager.logoutAndCreateEmptySession(request);
                    return _attemptLogon(mapping, errors, logger, request, credential);
                case 7:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.logon.internal.error.txt"));
                    break;
                case 8:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.logon.too.many.users.txt"));
                    break;
                case 9:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.logon.access.control.exception.txt"));
                    break;
                case 10:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.public.user.not.allowed.txt"));
                    break;
                case 11:
                    errors.add("Logon Failure",
                      new ActionMessageObject("error.specific.user.not.allowed.txt"));
                    break;
                case 12:
                    // For code 12 the message key comes from the repository health info rather
                    // than a fixed key.
                    String errCodeKey = RepositoryHealthInfo.getPreI18NErrorMsgKey();
                    errors.add("Logon Failure",
                      new ActionMessageObject(errCodeKey));
                    break;
                // if not one of the prior expected exceptions
                default:
                    errors.add("Unknown Error", new ActionMessageObject("error.logon.unknown.error.txt"));
                    break;
            }
            // Every code except 2 and 6 ends at "logonFailure" with its message in errors.
            if (confirm) {
                return new ModelAndView(mapping.forward("confirm"));
            } else {
                return new ModelAndView(mapping.forward("logonFailure"));
            }
        }
    }

    /**
     * @return An MAPPED ACTION to forward the browser to the next page after a
     * successful logon.  usually this is the 'welcome' page where the user
     * selects a report, but this could vary.
     */
    private ModelAndView _decideNextPage(ActionMappingEntity mapping, HttpServletRequest request, HttpServletResponse response) {
        // *********  Set up our local variables *********
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        ModelAndView outForward = null;
        // put up the landing page by default
        smgr.setCurrentPage(1);
        WorkRequest work = smgr.getWorkRequest();
        // A work request that is already pending is kept. Only when none is pending is one built
        // from this request.
        if (!work.isWorkToDo()) {
            work.init(request, smgr);
        }
        if (work.isWorkToDo()) {
            outForward = analyzeWorkRequest(response, logger, work, smgr);
        }
        // The order of precedence is: work request, then attachment management parameters
        // (openRV), then the last report viewed (if the preference is set), then welcome.
        if (outForward == null) {
            String rsAM = request.getParameter("rsAM");
            String rsRID = request.getParameter("rsRID");
            // check for attachment management request to open RV
            if (rsAM != null || rsRID != null) {
                outForward = new ModelAndView(mapping.forward("openRV"));
                LogHelper.getLogWOSession(this).log(Log.DEBUG, "forwarding to openRV, it is (", outForward, ")");
            }
        }
        if (outForward == null && smgr.getUserPreferences().isOpenLastReportViewedAtLogon()) {
            // get the most recent report viewed
            CitationUrl lastReport = smgr.getReportHistory().getMostRecent();
            // With no report history, the flow falls through to the welcome page.
            if (lastReport != null) {
                logger.log(Log.DEBUG, "Attempting to open most recent viewed report on login: ", lastReport);
                outForward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(lastReport, response);
            }
        }
        if (outForward == null) {
            outForward = new ModelAndView(mapping.forward("welcome"));
        }
        return outForward;
    }

    private ModelAndView analyzeWorkRequest(HttpServletResponse response, Log logger, WorkRequest work,
                                            SessionScopeManager ssm) {
        ModelAndView outForward = null;
        logger.log(Log.INFO, "Logon acting on work request: ", work);
        // A report to render takes precedence over a deferred request path.
        CitationUrl reportUrlToRender = work.prepForViewReport();
        if (reportUrlToRender != null) {
            logger.log(Log.INFO, "(portal?) work request specifies report to render...");
            // Any open report that differs from the one requested is closed before the viewer is
            // opened.
            OpenReportManager.closeDifferentOpenReport(ssm, reportUrlToRender);
            outForward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(reportUrlToRender, response);
            // The request is acknowledged only when it was acted on. One that cannot be
            // interpreted is left as is, and the logon continues normally.
            work.acknowledge(); // did it
        } else if (CommonUtils.isNotEmpty(work.getDeferredRequestPath())) {
            // there is a deferred request where
            // the user came from originally
            logger.log(Log.INFO, "User's original (pre-logon) path is being reinstated");
            outForward = ServletUtils.makeRestRedirect(work.getDeferredRequestPath());
            work.acknowledge();
        } else {
            logger.log(Log.INFO, "Logon - cannot interpret work request, continuing with normal logon: ", work);
        }
        return outForward;
    }

    // tbeans...
    public static void initializeTbeanComponentManager(HttpServletRequest request) {
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request);
        sessMgr.getLog(request).log(Log.DEBUG, " >>> Initializing CDD Component manager... <<< ");
        String jsLocation = JSCRIPT_LOCATION; //ie scripts
        ComponentPropertyManager propertyMgr = ComponentPropertyManager.getInstance(request);
        propertyMgr.setJavaScriptLocation(jsLocation);
    }

    private void _updateTimeZone(String tzOffsetInMinutesStr, SessionScopeManager smgr) {
        if (smgr != null) {
            // update TZ (if needed)
            UserPreferences prefs = smgr.getUserPreferences();
            TimeZone timeZone;
            if (CommonUtils.isNotEmpty(prefs.getTimeZoneID())) {
                timeZone = TimeZone.getTimeZone(prefs.getTimeZoneID());
            } else {
                TimeZoneHelper helper = new TimeZoneHelper(smgr.getLocale(), null);
                timeZone = helper.determineTimeZoneFromBrowserOffset(tzOffsetInMinutesStr);
                prefs.setTimeZoneID(timeZone.getID());
            }
            smgr.setTimeZone(timeZone);
        }
    }
}
