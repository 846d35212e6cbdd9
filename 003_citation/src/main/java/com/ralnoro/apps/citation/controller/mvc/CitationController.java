package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.controller.ApplicationExceptionHandler;
import com.ralnoro.apps.citation.controller.WorkBasedServletRequest;
import com.ralnoro.apps.citation.controller.mvc.upload.MultipartRequestWrapper;
import com.ralnoro.apps.citation.controller.mvc.util.RequestUtils;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObjects;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.util.PageErrorProcessor;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * <code>CitationController</code> is the base class of all WRS controllers.<p>
 *
 * This class provides generic request processing shared by the
 * application's controllers.
 *
 */
public abstract class CitationController {

    /**
     * Captured once when the class loads, so a later change to the JVM default locale is not seen
     * by getLocale().
     */
    private static Locale defaultLocale = Locale.getDefault();

    /** Application property to suppress the progress functionality. This is
     *  primarily useful for debugging.
     */
    public static final boolean SUPPRESS_PROGRESS =
            PropertyHelper.getPropertyAsBool(
                "citation.controller.citationAction.suppressProgress", false);
    /** Application property to log the details of the incoming request when
     *  progress tracking begins.
     */
    public static final boolean LOG_REQUEST =
            PropertyHelper.getPropertyAsBool(
                "citation.controller.citationAction.logHttpRequest", true);
    /** The attribute key used to store the code indicating success or failure
     *  upon return from this action.
     */
    public static final String RESULT_CODE_KEY =
            "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY";
    /** Result code indicating that this action successfully completed its work */
    public static final Integer RC_SUCCESS = Integer.valueOf( 0 );
    /** Result code indicating that this action failed to complete its work */
    public static final Integer RC_FAILURE = Integer.valueOf( 1 );
    /** Key for the logoff history */
    public static final String LOGOFF_HISTORY = "logoffHistory";
    /** Cookie name which stores the current progress ID */
    public static final String CURRENT_ID_KEY = "sas_wrs_currentUniqueProgressID";
    /** Key which stores the target progress ID */
    public static final String TARGET_ID_KEY = "sas_wrs_targetUniqueProgressID";
    /**
     * Dialog controllers check this request attribute after Apply or OK. When it is set, the
     * dialog command is not echoed back into the request.
     */
    public static final String CONFIRMATION_MESSAGES_KEY =
            "com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY";
    public static final String ORIGINATING_JSP_KEY =
            "com.ralnoro.apps.citation.controller.action.CURRENT_JSP_KEY";

    /** Flag indicating if template caching for CDD is defeated; when set, the
     *  template cache is cleared on every request.
     */
    private static final boolean _DEFEAT_CDD_TEMPLATE_CACHING =
        PropertyHelper.getPropertyAsBool("webreportstudio.cdd.defeat.template.caching", false);

    /** Wraps POST requests with multipart/form-data content so that the
     * multipart content can be accessed. Other requests are returned unchanged.
     */
    protected HttpServletRequest processMultipart ( HttpServletRequest request ) {
        // Only POST bodies are wrapped. The method comparison ignores case, and a GET that
        // declares a multipart content type passes through unwrapped.
        if ("POST".equalsIgnoreCase(request.getMethod()) == false) {
            return request;
        }
        
        String contentType = request.getContentType();
        // A prefix match, so a content type that carries parameters, e.g. "multipart/form-data;
        // boundary=xyz", still matches. The comparison is case-sensitive.
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return new MultipartRequestWrapper(request);
        }
        return request;
    }

    /**
     * Returns the request to use from here on, which may be a wrapper. Callers must use the
     * returned object rather than the one they passed in.
     */
    private HttpServletRequest process (HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
        
        // clear the templates cache if we are told to defeat caching
        if (_DEFEAT_CDD_TEMPLATE_CACHING) {
            TemplateSupport.clearTemplateCache();
        }
        
        // The work-request wrap happens before the multipart wrap, so a multipart wrapper, if any,
        // ends up outermost over the WorkBasedServletRequest.
        request = _wrapRequestAsNeeded(request);

        // Let the TreeView know that HREFs which it creates should not
        //  be trimmed when they are accessed.
        TreeView.setThreadLocalTrimURL( false );

        // Runs on every request, after the work-request wrap, so the parameters it exposes sit on
        // top of any deferred ones.
        request = processMultipart(request);

        return request;
    }

    /**
     * Common request processing: prepares the request and form bean, begins
     * progress tracking, delegates to doPerform() and saves any reported errors
     * into the request. Exceptions are passed to processException().
     */
    protected ModelAndView processRest(
            ActionMappingEntity mapping,
            ActionFormObject form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws java.io.IOException, ServletException {
        
        // Stays null when doPerform returns null. The debug log below reports this as "no response
        // sent".
        ModelAndView rMV = null;

        try {
            // A fresh collection for this request. It is merged later with any errors already
            // stored in the request.
            ActionErrorObjects errors = new ActionErrorObjects();
            SessionScopeManager smgr = getSessionScopeManager(request);
            Log localLog = smgr.getLog(this);
            localLog.log(Log.DEBUG, "Request => ", request.getServletPath());
            // Guarded so the mapping description string is built only when DEBUG output is
            // enabled.
            if (localLog.willLog(Log.DEBUG)) {
                String mappingNotes = (mapping != null)
                    ? (mapping.getName() + ": " + mapping.getPath())
                    : "null (no response sent)";
                localLog.log(Log.DEBUG, "CitationController.processRest() mapping => ", mappingNotes);
            }
            // Must come before the form bean is looked up and populated. Otherwise deferred work
            // parameters and multipart fields would not reach the form.
            request = process(request, response);

            // store the form bean in the scope configured by the mapping
            form = createAndSaveFormBean(request, mapping, form);
            
            if (form != null) {
                // Reset before populate, so values left on a session-scoped bean by an earlier
                // request do not survive unless they are submitted again.
                form.reset();
                RequestUtils.populate(form, request);
            }

            // If this session is on the multi-session manager's short timeout
            //  list, reactivate it before the rest of the request processing.
            _reestablishPortalUserIfNecessary(smgr);

            // start a progress transaction if the request carries a progress id
            _beginProgressTransaction(request, localLog);
            
            String pagePath = request.getServletPath();
            // Every non-empty servlet path except the listed ones clears the stored report errors
            // before doPerform runs. Requests to the listed paths leave those errors in place.
            if ( (pagePath != null) && (!"".equals(pagePath))
               && (!pagePath.equals("/dialogFeatures.rest"))
               && (!pagePath.equals("/progressQuery.rest"))
               && (!"/error.rest".equals(pagePath))
               && (!"/errorWithForcedClose.rest".equals(pagePath))
               && (!"/errorDetails.rest".equals(pagePath)) )
            {
                localLog.log(Log.INFO, "Clearing report errors for:", pagePath);
                // getSession() creates a session if the request has none.
                PageErrorProcessor.clearReportErrors(request.getSession());
            }

            // May return null; that null is returned to the caller unchanged.
            rMV = doPerform(mapping, form, errors, request, response);

            // Save any errors reported into the request...
            saveErrors(errors, request);

            // ...and expose them to the view.
            noteActionErrors(request);
     
            if (localLog.willLog(Log.DEBUG)) {
                String forwardNotes = (rMV != null)
                    ? (rMV.getViewName() + ": " + rMV.toString())
                    : "null (no response sent)";
                localLog.log(Log.DEBUG, "CitationController.processRest() forward => ", forwardNotes);
            }
            
        } catch (Exception e) {
            // Any Exception from the steps above ends here, including ones thrown by doPerform.
            // Errors collected so far are not saved on this path.
            rMV = processException( request, e, mapping );
        }

        return rMV;
    }

    protected ModelAndView processRest(
            ActionMappingEntity mapping,
            ActionFormObject form,
            HttpServletRequest request,
            HttpServletResponse response,
            Boolean validateRequestMethod) throws java.io.IOException, ServletException {
        // The method comparison ignores case. When validation is requested, a non-POST request is
        // redirected without populating the form, tracking progress or running doPerform.
        if (request.getMethod().equalsIgnoreCase("POST") == false && validateRequestMethod) {
            return new ModelAndView("redirect:/invalidRequestPage.jsp");
        } else {
            return processRest(mapping, form, request, response);
        }
    }

    /** Perform the action.
     *
     * @param mapping action mapping referenced by this action
     * @param form   Incoming form data
     * @param errors Errors to be reported upon return
     * @param request the request being processed
     * @param response <i>HttpServletResponse</i> response that will be
     *                 sent as the result
     *
     * @return the model and view to forward to
     */
    public abstract  ModelAndView doPerform( 
            ActionMappingEntity mapping,
            ActionFormObject form, 
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response)
            throws java.io.IOException, ServletException;

    /**
     * Both scope and name must be set on the mapping for anything to be stored. A scope of
     * "request" stores in the request, and any other value stores in the session, creating one if
     * needed.
     */
    protected ActionFormObject createAndSaveFormBean(HttpServletRequest request, ActionMappingEntity mapping,
                                                     ActionFormObject form) {
        if ( mapping != null  ) {
            String scope = mapping.getScope();
            String beanName = mapping.getName();
            if ( scope != null  && beanName != null) {
                form = lookupActionFormObject(request, mapping, form);
                if("request".equals(scope)) {
                    // Under the servlet API, storing a null bean here acts as removing the
                    // attribute.
                    request.setAttribute(beanName, form);
                } else {
                    HttpSession session = request.getSession();
                    session.setAttribute(beanName, form);
                }
            }
        }
        return form;
    }

    /**
     * Resolution order: a bean already in the mapped scope, then the form passed in, then a new
     * bean of the configured type. Returns null when none of these apply.
     */
    private ActionFormObject lookupActionFormObject(HttpServletRequest request, ActionMappingEntity mapping, ActionFormObject form) {
        ActionFormObject savedForm = null;
        String beanName = mapping.getName();
        String scope = mapping.getScope();
        if("request".equals(scope)) {
            savedForm = (ActionFormObject)request.getAttribute(beanName);
        } else {
            HttpSession session = request.getSession();
            savedForm = (ActionFormObject)session.getAttribute(beanName);
        }

        // A stored bean wins even when the caller supplied a different form.
        if (savedForm != null) return savedForm;

        if (form == null) {
            String beanClass = MvcConfig.getFormBeanType(beanName);
            if(beanClass != null) {
                form = RequestUtils.createBean(beanClass);
            }
        }
        return form;
    }

    /** This method handles any WorkRequest processing which needs to occur during
     * new request processing:
     * <list>
     * <listItem>Wrapping the request so it carries any deferred request parameters
     * <listItem>Simply resetting the WorkRequest (so that it does not affect any subsequent requests)
     * </list>
     *
     * This processing is done only when the WorkRequest has work to do and
     * has been acknowledged.
     *
     * @return the request which will be used for subsequent processing...perhaps
     *         it will be a WorkBasedServletRequest that supplies the
     *         request with some values that were required to properly process the work
     */
    private HttpServletRequest _wrapRequestAsNeeded(HttpServletRequest request) {
        // Stays the original request unless deferred parameters need a wrapper.
        Object o = request;
        SessionScopeManager smgr = getSessionScopeManager(request);
        WorkRequest workRequest = smgr.getWorkRequest();
        // All three conditions must hold. Otherwise the work request is left untouched, and is not
        // reset.
        if (workRequest != null && workRequest.isWorkToDo() && workRequest.isAcknowledged()) {
            Map deferredParms = workRequest.getDeferredRequestParameters();
            // With a null or empty map no wrapper is built, but the work request is still reset
            // below.
            if (deferredParms != null && (deferredParms.isEmpty() == false)) {
                // Need to wrap the request to make sure the request parms
                //  that the work needs are in place as part of the request.
                WorkBasedServletRequest wrappedRequest = new WorkBasedServletRequest(request);
                for (Iterator dpItor = deferredParms.entrySet().iterator(); dpItor.hasNext();) {
                    Map.Entry dpEntry = (Map.Entry) dpItor.next();
                    String parmName = (String) dpEntry.getKey();
                    // need to convert the value, so that the
                    //  request knows what the parameter values
                    //  should be...
                    String[] parmValues = null;
                    Object valueObj = dpEntry.getValue();
                    // Values are normalised to String arrays. A String "a" becomes {"a"}, and an
                    // Integer 5 becomes {"5"} via toString().
                    if (valueObj instanceof String[]) {
                        parmValues = (String[]) valueObj;
                    } else if (valueObj instanceof String) {
                        parmValues = new String[] {(String)valueObj};
                    } else if (valueObj != null) {
                        parmValues = new String[] {valueObj.toString()};
                    } // else ==> null values are passed on as null

                    // A deferred value overrides the original parameter of the same name in the
                    // wrapper.
                    wrappedRequest.setParameter(parmName, parmValues);
                }
                o = wrappedRequest;
            }
            // Reset once consumed, so the deferred parameters are applied to this request only and
            // not to later ones.
            workRequest.reset();
        }
        return (HttpServletRequest)o;
    }

    /** Copy the errors saved by saveErrors() into the request attribute read
     *  by the view; null if no errors were saved.
     *
     * @param request the request to be marked with the action errors.
     */
    public static void noteActionErrors(HttpServletRequest request) {
        // Anything other than an ActionErrorObjects under this key, including no value, results in
        // null being written below. That clears what the view sees.
        Object errObjs = request.getAttribute("wrs.rest.ERROR");
        ActionErrorObjects actionErrors = (errObjs instanceof ActionErrorObjects)
            ? (ActionErrorObjects)errObjs : null;

        // Dialog controllers test this attribute for null to decide whether to echo the dialog
        // command.
        request.setAttribute("sas_wrs_web_errors", actionErrors);
    }

    /**
     * Save the specified errors, merged with any errors already stored in the
     * request, into the request error attribute.
     *
     * @param appErrors   The application Errors to be saved
     * @param request The servlet request we are processing
     */
    protected void saveErrors(ActionErrorObjects appErrors, HttpServletRequest request) {
        // Merge with anything that the framework has left...
        ActionMessageObjects chainedActionErrors = getRelevantErrors(appErrors, request);

        // Save the errors we need
        request.setAttribute("wrs.rest.ERROR", chainedActionErrors);
    }

    /** Lookup any errors previously set in the request, and merge the ones being
     *  passed to this method into them. (@see mergeErrors).
     *
     * @param appErrors The application's errors which should be added/merged.
     * @param request The current request.
     * @return the errors previously stored in the request, or a new
     *         ActionErrorObjects if none were stored, with appErrors added.
     */
    protected ActionErrorObjects getRelevantErrors(
            ActionErrorObjects appErrors, HttpServletRequest request) {
        // Errors already stored in this request, for example by an earlier controller in a forward
        // chain, are kept and appended to. Example: 1 stored plus 2 new gives 3 in the same
        // object.
        Object chainedErrorCandidate = request.getAttribute("wrs.rest.ERROR");
        ActionErrorObjects chainedErrors = (chainedErrorCandidate instanceof ActionErrorObjects)
            ? (ActionErrorObjects)chainedErrorCandidate
            : new ActionErrorObjects();

        // chainedErrors is never null here, so mergeErrors adds into this same object. An object
        // already stored in the request is mutated in place.
        chainedErrors = mergeErrors(appErrors, chainedErrors);
        return chainedErrors;
    }

    /** Merge the action errors into the mergeTarget such that the
     * mergeTarget will end up with both sets of errors.
     *
     * @param errorsToMerge Errors to be added to the mergeTarget
     * @param mergeTarget object into which errorsToMerge will be added.
     *
     * @return a live object which contains the union of the two
     *         objects passed in. This is the same object
     *         as mergeTarget (if that was non null), but if mergeTarget == null,
     *         a new ActionErrorObjects will be created, so clients should use the
     *         return value of this method rather than the caller's version.
     */
    public static ActionErrorObjects mergeErrors(ActionErrorObjects errorsToMerge,
                                                 ActionErrorObjects mergeTarget) {
        // A null target is replaced. The caller must use the returned object, because its own
        // reference stays null.
        if (mergeTarget == null) {
            mergeTarget = new ActionErrorObjects();
        }

        mergeTarget.add(errorsToMerge);

        return mergeTarget;
    }

    /**
     * Forward to the view which is defined for the error. A Throwable is
     * stored as the JSP exception and reported as a page error; otherwise the
     * message details are stored for the error page.
     *
     * @param errorObj <i>Throwable</i> Error object to forward, or
     *               ActionMessageObject with error (or warning) details.
     * @param servletContext the servlet context of the application.
     * @param mapping the mapping which defines the "error" forward.
     * @param request <i>ServletRequest</i> request being processed
     * @return the model and view for the "error" forward
     */
    public static ModelAndView sendToErrorPage(
            Object errorObj,
            ServletContext servletContext,
            ActionMappingEntity mapping,
            HttpServletRequest request) {

        // Any non-Throwable must be an ActionMessageObject, or the cast below fails. A null
        // errorObj takes the else branch and is passed on as null.
        if (errorObj instanceof Throwable) {
            // The standard attribute name under which JSP error pages find the exception.
            request.setAttribute( "javax.servlet.jsp.jspException",
                                                   (Throwable)errorObj);

            PageErrorProcessor.setReportErrors ((Throwable)errorObj,
                                        request.getSession(),
                                        request,
                                        null, "error.on.page.txt");
        } else {
            // we have pre-built message info, send them along to the error page
            //  display processor...
            PageErrorProcessor.storeErrorPageInfo(
                (ActionMessageObject)errorObj, request, servletContext);
        }
        // The mapping must be non-null and define an "error" forward.
        return new ModelAndView(mapping.forward("error"));
    }

    /**
     * Forward to the view which is defined for an element rendering error.
     *
     * @param errorObj Error object representing what failed; only a
     *               <i>Throwable</i> is reported.
     * @param mapping the mapping which defines the "elementRenderFailure" forward.
     * @param request <i>ServletRequest</i> request being processed
     * @param adapterId Id of the adapter for which the view element render failed.
     * @return the model and view for the "elementRenderFailure" forward
     */
    public static ModelAndView sendToElementRenderFailurePage(
            Object errorObj,
            ActionMappingEntity mapping,
            HttpServletRequest request,
            String adapterId) {

        // Non-Throwable values are not reported, but the forward below is still returned.
        if (errorObj != null && errorObj instanceof Throwable) {
            // this only appears to be relevant when errors are thrown...
            request.setAttribute( "javax.servlet.jsp.jspException",
                                                   (Throwable)errorObj);

                PageErrorProcessor.setReportViewElementRenderErrors ((Throwable)errorObj,
                                            request.getSession(),
                                            request,
                                            null, "error.render.view.element.txt",
                                            adapterId);
        }

        return new ModelAndView(mapping.forward("elementRenderFailure"));
    }

    /** Get the <code>SessionScopeManager</code> object for the given request.
     */
    public static SessionScopeManager getSessionScopeManager(HttpServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request);
    }

    /** Get the <code>RequestScopeManager</code> object for the given request.
     */
    public static RequestScopeManager getRequestScopeManager(HttpServletRequest request) {
        return RequestScopeManager.getRequestScopeManager(request);
    }

    /**
     * Get the servlet context of the request's session.
     */
    public ServletContext getServletContext(HttpServletRequest request) {
        // getSession() creates a session if the request has none.
        return request.getSession().getServletContext();
    }

    /** Lookup a cookie value, given the cookie name.
     *
     * @param cookieName the name of the cookie being searched for
     * @param request the http request
     *
     * @return null if no such cookie is attached to the request.
     *         Otherwise, the <i>String</i>
     */
    public static String getCookie(String cookieName, HttpServletRequest request) {
        return ServletUtils.getCookieValue(cookieName, request);
    }

    /** Special work for multisession managers...
     *  If the manager is on the short timeout list, it is
     *  reactivated so that the request does not work with a
     *  logged off SessionScopeManager.
     *
     * @param mgr the manager which may need to be reactivated -- avoids two lookups
     */
    private void _reestablishPortalUserIfNecessary(SessionScopeManager mgr) {
        // Reactivation happens only for managers on the short timeout list. All others are left as
        // they are.
        if (mgr.isOnMultiManagerShortTimeoutList()) {
            MultiSessionManager.instance().reactivateSessionFromShortTimeoutList(mgr);
        }
    }

    /** Begin a progress transaction for the current request, keyed by the
     *   progress id cookie, unless progress is suppressed.
     *
     * @param request the request that we're to get the progress started on
     * @param localLog the relevant log for this process...
     */
    private void _beginProgressTransaction(HttpServletRequest request, Log localLog)
    {
        // Fixed at class load from the application property, so changing the property needs a
        // restart.
        if ( SUPPRESS_PROGRESS ) {
            return;
        }

        try {
            String progressInquiryKey = getProgressInquiryKey(request);
            // Without a progress id cookie no transaction is started.
            if ( CommonUtils.isNotEmpty(progressInquiryKey) ) {
                if ( localLog.willLog(Log.DEBUG) ) {
                    localLog.log(Log.DEBUG,
                            "BEGIN Progress Tracking for: ", progressInquiryKey,
                                 " (request (", request, "))");
                    // Only has an effect when DEBUG logging is enabled, because of the enclosing
                    // guard.
                    if ( LOG_REQUEST ) {
                        localLog.log(Log.DEBUG, com.ralnoro.apps.citation.util.Formatter.toString(request));
                    }
                }
                // The transaction is keyed by the cookie value, so only a client that sent the
                // cookie is tracked.
                getRequestScopeManager(request).beginTransaction(progressInquiryKey);
            }
        } catch (RuntimeException e) {
            // a failure here only affects progress, not the rest of processing
            localLog.log(Log.INFO, "Ignoring unexpected exception in ProgressMeter:", e);
        }
    }

    /** Get the identifier for the transaction which we're monitoring from the
     *  progress id cookie; the request is logged if there is none.
     *
     * @see beginTransaction, which sets up the monitoring for the server
     * @returns the unique identifier of the transaction to be monitored
     */
    private String getProgressInquiryKey(HttpServletRequest request) {
        String rval = getCookie(CURRENT_ID_KEY, request);

        // A missing or empty cookie is not an error. The request is logged at INFO and the empty
        // value is returned.
        if ( CommonUtils.isEmpty(rval) ) {
            SessionScopeManager smgr = getSessionScopeManager(request);
            Log localLog = smgr.getLog(this);
            if ( localLog.willLog(Log.INFO) ) {
                localLog.log(Log.INFO,
                    new LogL10N("wrs.controller.action.appRequest.fmt.txt", Formatter.toString(request)));
            }
        }
        return rval;
    }

    /** All exceptions are caught and handled by this method, using the
     *  ApplicationExceptionHandler's default error handler.
     *
     * @param request the request object representing the incoming request from the client.
     * @param exception the exception caught, which needs to be processed.
     * @param mapping the action object configured for the requested action.
     *
     * @return the model and view returned by the error handler
     *
     * @throws ServletException wrapping any exception thrown by the error handler.
     */
    protected ModelAndView processException(
            HttpServletRequest request,
            Exception exception,
            ActionMappingEntity mapping) throws IOException, ServletException {
        // Every exception from the handler, including IOException and ServletException, is wrapped
        // in a new ServletException.
        try {
            ApplicationExceptionHandler handler = new ApplicationExceptionHandler();
            return handler.defaultErrorHandler(request, exception, mapping);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /** Important for I18n -- derive the appropriate locale for the
     * user request based on the session...
     *
     * @param request the current user request.
     *
     * @return locale appropriate for this request, or the system default locale if
     *         none was set.
     */
    public static Locale getLocale (HttpServletRequest request) {
        return getLocale(request.getSession());
    }

    /** Important for I18n -- derive the appropriate locale for the
     * user request based on the session...
     *
     * @param session the current user session
     *
     * @return locale appropriate for this request, or the system default locale if
     *         none was set.
     */
    public static Locale getLocale (HttpSession session) {
        // The session attribute must hold a Locale if set, or the cast fails. A session is created
        // if the request had none.
        Locale locale =
            (Locale)session.getAttribute( "wrs.rest.LOCALE" );

        // A session with no stored locale falls back to the JVM default captured at class load.
        if ( locale == null ) {
            // No locale is stored in the session; use the default locale
            // of the JVM.
            locale = defaultLocale;
        }
        return locale;
    }
}
