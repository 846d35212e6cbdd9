/*
 * Tiles request processor that prepares each request before Struts dispatches it. It can replace
 * the request with a WorkBasedServletRequest carrying deferred work parameters, sets the thread
 * and session locale, and wraps dispatch so the request's progress transaction always ends. Around
 * each action it reactivates a session on the short-timeout list, begins progress tracking keyed
 * by a cookie, and clears the session's report errors. It then copies Struts action errors into a
 * request attribute. It also withholds the form for mappings whose form type is abstract until the
 * session holds one.
 */
package com.ralnoro.apps.citation.controller;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.util.PageErrorProcessor;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.TilesRequestProcessor;

public class ApplicationRequestProcessor
    extends TilesRequestProcessor
{
    /**
     * Captured once when the class loads; every request whose session has no Struts locale falls
     * back to it.
     */
    private static Locale defaultLocale = Locale.getDefault();

    /**
     * Read once at class load with a default of false, so changing the property later has no
     * effect until the class is reloaded.
     */
    private static final boolean _DEFEAT_CDD_TEMPLATE_CACHING = PropertyHelper.getPropertyAsBool("webreportstudio.cdd.defeat.template.caching", false);

    public void process(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // Clear template caches on every display if configured to do so

        if (_DEFEAT_CDD_TEMPLATE_CACHING)
        {
            TemplateSupport.clearTemplateCache();
        }

        // Wrapping comes first so that the locale lookup, the managers and super.process all see
        // the deferred parameters when there are any.
        request = _wrapRequestAsNeeded(request);

        // The locale is set on the thread for L10N and on the session manager, so both agree for
        // the rest of this request.
        Locale locale = getLocale(request);
        L10N.setThreadLocale(locale);

        RequestScopeManager.getRequestScopeManager(request);

        SessionScopeManager sessionMgr = CitationAction.getSessionScopeManager(request);

        sessionMgr.setLocale(locale);

        TreeView.setThreadLocalTrimURL(false);

        try
        {
            // The finally block ends the request's progress transaction even when dispatch throws.
            // It runs whether or not _beginProgressTransaction actually began one.
            super.process(request, response);
        }
        finally
        {
            // The progress transaction begun for the request (_beginProgressTransaction) ends with it.
            RequestScopeManager.getRequestScopeManager(request).endTransaction();
        }
    }

    protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response, Action action, ActionForm form, ActionMapping mapping)
        throws IOException, ServletException
    {

        SessionScopeManager sessionMgr = CitationAction.getSessionScopeManager(request);

        Log log = sessionMgr.getLog(this);

        log.log(Log.DEBUG, "Request => ", request.getServletPath());

        // Runs before progress tracking and error clearing, so a session waiting on the
        // short-timeout list is active again before the action uses it.
        _reestablishPortalUserIfNecessary(sessionMgr);

        _beginProgressTransaction(request, log);

        String servletPath = request.getServletPath();

        // Report errors are cleared for any other non-empty path. Dialog features, progress
        // queries and the three error pages leave them in place, so an error page still finds the
        // errors of the request that led to it.
        if (null != servletPath && !"".equals(servletPath) && !servletPath.equals("/dialogFeatures.do") && !servletPath.equals("/progressQuery.do")
            && !"/error.do".equals(servletPath) && !"/errorWithForcedClose.do".equals(servletPath) && !"/errorDetails.do".equals(servletPath))
        {
            log.log(Log.INFO, "Clearing report errors for:", servletPath);
            PageErrorProcessor.clearReportErrors(request.getSession());
        }

        ActionForward result = super.processActionPerform(request, response, action, form, mapping);

        // Runs after the action, so errors the action saved under the Struts error key are the
        // ones copied.
        noteActionErrors(request);

        if (log.willLog(Log.DEBUG))
        {

            log.log(Log.DEBUG, "Action forward => ", result != null ? result.getName() + ": " + result.getPath() : "null (no response sent)");
        }
        return result;
    }

    /**
     * Returns the original request unless the session's work request has work to do, has been
     * acknowledged and holds deferred parameters.
     */
    private HttpServletRequest _wrapRequestAsNeeded(HttpServletRequest request)
    {

        HttpServletRequest resultRequest = request;

        SessionScopeManager mgr = CitationAction.getSessionScopeManager(request);

        WorkRequest work = mgr.getWorkRequest();

        if (null != work && work.isWorkToDo() && work.isAcknowledged())
        {

            Map params = work.getDeferredRequestParameters();

            if (null != params && !params.isEmpty())
            {

                WorkBasedServletRequest wrappedRequest = new WorkBasedServletRequest(request);

                for (Iterator entries = params.entrySet().iterator(); entries.hasNext();)
                {

                    Map.Entry entry = (Map.Entry) entries.next();

                    String name = (String) entry.getKey();

                    String[] values = null;

                    Object value = entry.getValue();

                    // Each deferred value is made a String array: a String "abc" becomes {"abc"},
                    // another object becomes its toString(), and null stays null, which makes
                    // setParameter remove that name.
                    if (value instanceof String[])
                    {
                        values = (String[]) value;
                    }
                    else if (value instanceof String)
                    {
                        values = new String[] { (String) value };
                    }
                    else if (null != value)
                    {
                        values = new String[] { value.toString() };
                    }

                    wrappedRequest.setParameter(name, values);
                }

                resultRequest = wrappedRequest;
            }

            // The deferred parameters, if any, have been withdrawn, so the
            // work request is reset.

            work.reset();
        }

        return resultRequest;
    }

    public static Locale getLocale(HttpServletRequest request)
    {
        // getSession() with no arguments creates a session when none exists, so this never sees a
        // null session.
        return (getLocale(request.getSession()));
    }

    public static Locale getLocale(HttpSession session)
    {

        // Struts keeps the user's chosen locale under Globals.LOCALE_KEY; without one the JVM
        // default captured at class load is used.
        Locale locale = (Locale) session.getAttribute(Globals.LOCALE_KEY);

        return (null == locale) ? defaultLocale : locale;
    }

    public static void noteActionErrors(HttpServletRequest request)
    {
        Object rawErrors = request.getAttribute(Globals.ERROR_KEY);
        // Anything under the error key that is not ActionErrors is published as null, which
        // removes the attribute.
        ActionErrors errors = rawErrors instanceof ActionErrors ? (ActionErrors) rawErrors : null;
        request.setAttribute("sas_wrs_web_errors", errors);
    }

    private void _reestablishPortalUserIfNecessary(SessionScopeManager manager)
    {
        if (manager.isOnMultiManagerShortTimeoutList())
        {
            MultiSessionManager.instance().reactivateSessionFromShortTimeoutList(manager);
        }
    }

    /**
     * The request's form as Struts makes it, but for a form declared of an abstract type (the filter
     * manager's FilterManagerForm): its open action makes it of the section's kind, so before that the
     * session holds none and the request gets none.
     */
    protected ActionForm processActionForm(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping)
    {
        // A mapping with no form name has no form bean config, so the abstract-type check is
        // skipped and Struts handles the form as usual.
        org.apache.struts.config.FormBeanConfig config = mapping.getName() == null ? null : moduleConfig.findFormBeanConfig(mapping.getName());
        try
        {
            // The type is loaded by name on each request. A form is withheld only when its
            // declared type is abstract and the session holds nothing under the mapping's
            // attribute name.
            if (config != null && java.lang.reflect.Modifier.isAbstract(Class.forName(config.getType()).getModifiers())
                && request.getSession().getAttribute(mapping.getAttribute()) == null)
            {
                return null;
            }
        }
        catch (ClassNotFoundException e)
        {
            // Struts reports a type it can't find when it makes the form
        }
        return super.processActionForm(request, response, mapping);
    }

    protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response)
    {
        boolean result = super.processPreprocess(request, response);
        return (result);
    }

    private void _beginProgressTransaction(HttpServletRequest request, Log log)
    {

        // When progress is suppressed, no transaction is begun, but process still ends one in its
        // finally block.
        if (CitationAction.SUPPRESS_PROGRESS) return;

        try
        {
            String progressInquiryKey = getProgressInquiryKey(request);

            // A transaction is begun only when the progress cookie holds a value; a missing or
            // empty cookie only causes the INFO log in getProgressInquiryKey.
            if (CommonUtils.isNotEmpty(progressInquiryKey))
            {

                if (log.willLog(Log.DEBUG))
                {

                    log.log(Log.DEBUG, "BEGIN Progress Tracking for: ", progressInquiryKey, " (request (", request, "))");
                    if (CitationAction.LOG_REQUEST)
                    {
                        log.log(Log.DEBUG, Formatter.toString(request));
                    }
                }

                CitationAction.getRequestScopeManager(request).beginTransaction(progressInquiryKey);
            }
        }
        catch (RuntimeException ignore)
        {
            // Any runtime failure in progress tracking is logged at INFO and swallowed, so
            // tracking problems never stop the action from running.
            log.log(Log.INFO, "Ignoring unexpected exception in ProgressMeter:", ignore);
        }
    }

    private String getProgressInquiryKey(HttpServletRequest request)
    {

        // May be null or empty; callers test it with CommonUtils.isNotEmpty before use.
        String result = ServletUtils.getCookieValue("sas_wrs_currentUniqueProgressID", request);

        if (CommonUtils.isEmpty(result))
        {

            SessionScopeManager mgr = CitationAction.getSessionScopeManager(request);

            Log log = mgr.getLog(this);

            if (log.willLog(Log.INFO))
            {
                log.log(Log.INFO, L10N.getL10N(mgr).processFormat("wrs.controller.action.appRequest.fmt.txt", Formatter.toString(request)));
            }
        }

        return (result);
    }

}
