/*
 * Turns error state held in request and session attributes into localized HTML fragments, and
 * records report failures in the session for a separate error page. Display methods read Struts
 * message objects from request attributes, format each key with L10N and wrap the results in
 * header, table and footer markup. The report-failure methods combine the thrown exception's
 * message with that of the exception ExceptionUtil locates, add an HTML stack trace, and store
 * summary, details and servlet path in the session through storeErrorPageInfo; the getReportError
 * accessors read those values back and clearReportErrors removes them. They also put a generic
 * hint into the web-errors request attribute and log at ERROR when an Error is involved, otherwise
 * at WARN.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.execution2.OLAPExecutionException;
import com.ralnoro.util.ExceptionCodeInterface;
import com.ralnoro.util.ExceptionUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Builds HTML error output for pages and stores error page information in the session.
 */
public final class PageErrorProcessor
{
    /**
     * Target of the script redirect that setJspError writes, after it has stored the error details
     * that page reads from the session.
     */
    public static final String ERROR_PAGE = "error.do"; //$NON-NLS-1$
    /**
     * Session attribute key; setReportCredentialError sets it to a marker string, and
     * clearReportErrors removes it along with the other stored report-error values.
     */
    public static final String ERROR_IS_MISSING_CREDENTIAL = "requestKeyErrorIsMissingCredential"; //$NON-NLS-1$

    /**
     * @param pageContext
     * @return html to display action errors, if any
     */
    public static String showErrors(PageContext pageContext)
    {
        // Uses the page's request and servlet context, so the HTML is the same as the two-argument
        // overload produces for that request.
        return showErrors((HttpServletRequest)pageContext.getRequest(), pageContext.getServletContext());
    }

    /**
     * @param request
     * @return html to display action errors, if any
     */
    public static String showErrors(HttpServletRequest request, ServletContext servletContext)
    {
        // Stays empty when there are no errors, so this method returns an empty string rather than
        // null, unlike showWebErrors.
        StringBuffer displayErrors = new StringBuffer();
        Locale      locale = ViewUtils.getLocale(request);
        ActionErrors actionErrors;

        // this is necessary when the getAttribute returns a String or String[]
        // and it attempts to cast other wise
        actionErrors = new ActionErrors();

        try
        {
            // The Struts error attribute may hold a single key, an array of keys, or an
            // ActionErrors object. Each plain key becomes a global ActionMessage with no values,
            // and any other type leaves the list empty.
            Object errorsObject =
                request.getAttribute(Globals.ERROR_KEY);
            if (errorsObject != null)
            {
                if (errorsObject instanceof String)
                {
                    actionErrors.add(ActionErrors.GLOBAL_MESSAGE,
                            new ActionMessage((String) errorsObject));
                }
                else if(errorsObject instanceof String[])
                {
                    String [] errors = (String [])errorsObject;
                    for(int i = 0; i < errors.length; i++)
                    {
                        actionErrors.add(ActionErrors.GLOBAL_MESSAGE,
                                new ActionMessage(errors[i]));
                    }
                }
                else if(errorsObject instanceof ActionErrors)
                {
                    // The request's own ActionErrors object replaces the empty one, so its
                    // messages are read directly and not copied.
                    actionErrors = (ActionErrors) errorsObject;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the attribute is printed and swallowed, and rendering
            // continues with whatever messages were collected before it.
            System.out.println("showErrors: problem processing action errors!"); //$NON-NLS-1$
            e.printStackTrace();
        }

        if (!actionErrors.isEmpty())
        {
            // The locale comes from ViewUtils for this request, not from the session's
            // SessionScopeManager as in showWebErrors.
            L10N l10n = L10N.getL10N(locale);

            /**
             * Loop through all the errors and pop them out in an html list
             */
            displayErrors.append("<span class=\"errorHeader\">")
                         .append(l10n.getString("errors.header.txt"))
                         .append("</span>");
            displayErrors.append("<table summary=\"\" border=\"0\">").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            // Each message key is formatted with its values into its own row. For two keys the
            // output is the header span, the table opening, two rows each ending in CRLF, the
            // footer text and the closing tag.
            for (Iterator i = actionErrors.get(); i.hasNext();)
            {
                ActionMessage message = (ActionMessage) i.next();
                String errorMessage = l10n.processFormat(message.getKey(), message.getValues());

                displayErrors.append("<tr><td><span class=\"errorMessages\">").append(errorMessage)
                    .append("</span></td></tr>").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // The footer text goes in before the closing table tag, so it ends up inside the table
            // markup.
            displayErrors.append(l10n.getString("errors.footer.txt"));
            displayErrors.append("</table>").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return displayErrors.toString();
    }

    /**
     *
     * @return true if there is an error in the message key
     */
    public static boolean isLogonError(ServletRequest request, HttpSession session)
    {
        // True as soon as any message key in the web-errors request attribute starts with
        // "error."; an absent or empty attribute, or one with no such key, gives false.
        boolean            logonError = false;
        ActionMessages     actionErrors = null;

        actionErrors =
            (ActionMessages) request.getAttribute("sas_wrs_web_errors"); //$NON-NLS-1$

        if ((actionErrors != null) && !actionErrors.isEmpty())
        {
            for (Iterator i = actionErrors.get(); i.hasNext();)
            {
                ActionMessage message = (ActionMessage) i.next();
                String errorMessage = message.getKey();
                // The hint that setReportErrorsNew stores has the key "error.report.choose.txt",
                // which matches this prefix, so a stored report error makes this method return
                // true.
                if (errorMessage.startsWith("error."))
                {
                    logonError = true;
                    break;
                }
            }
        }

        return logonError;
    }

    /**
     * @param pageContext
     *
     * @return html to display web errors (dialog hints or non-fatal errors), if any
     */
    public static String showWebErrors(PageContext pageContext)
    {
        ServletRequest request = pageContext.getRequest();
        // Messages are localized with the session's L10N, resolved from the request.
        L10N        l10n = SessionScopeManager.getSessionScopeManager(request).getL10N();
        HttpSession session = pageContext.getSession();
        StringBuffer displayErrors = new StringBuffer();
        // The request's web-errors attribute wins. The session's logoff-dialog attribute is read
        // only when the request holds nothing under that key.
        Object dialogMessage =
            request.getAttribute("sas_wrs_web_errors"); //$NON-NLS-1$
        if (dialogMessage == null)
        {
            dialogMessage =
                session.getAttribute("sas_wrs_dialog_logoff"); //$NON-NLS-1$
        }

        // Three shapes are accepted: one ActionMessage, an ActionMessages collection, or a String
        // key. Any other object produces no output.
        if (dialogMessage instanceof ActionMessage)
        {
            ActionMessage message = (ActionMessage) dialogMessage;
            // A null formatting result adds nothing, so the method can still return null.
            String errorMessage = l10n.processFormat(message.getKey(), message.getValues());
            if (errorMessage != null)
            {
                displayErrors.append(errorMessage);
            }
        }
        else if (dialogMessage instanceof ActionMessages)
        {
            ActionMessages actionErrors = (ActionMessages)dialogMessage;

            if (!actionErrors.isEmpty())
            {
                /**
                 * Loop through all the errors and pop them out in an html list
                 */
                for (Iterator i = actionErrors.get(); i.hasNext();)
                {
                    ActionMessage message = (ActionMessage) i.next();
                    displayErrors.append(l10n.processFormat(message.getKey(), message.getValues()));
                    // Messages are joined by newlines with none after the last one. Two messages
                    // "A" and "B" give "A\nB".
                    if (i.hasNext()) 
                    {
                    	displayErrors.append("\n"); //$NON-NLS-1$
                    }
                }
            }
        }
        else if (dialogMessage instanceof String)
        {
            // A String value is treated as a resource key and looked up, not shown as literal
            // text.
            String errorMessage = l10n.getString((String)dialogMessage);
            if (errorMessage != null)
            {
                displayErrors.append(errorMessage);
            }
        }

        // Returns null rather than an empty string when nothing was produced, so callers can test
        // for absence.
        return (displayErrors.length() <= 0) ? null : displayErrors.toString();
    }

    /**
     * @param session
     * @param request
     */
    public static void clearReportErrors(
        HttpSession session,
        ServletRequest request)
    {
        // Clears the session-scoped report values first, then drops the request's web-errors
        // attribute that setReportErrorsNew and setReportCredentialError fill.
        clearReportErrors(session);

        request.setAttribute("sas_wrs_web_errors", null); //$NON-NLS-1$
    }

    /**
     * @param session
     */
    public static void clearReportErrors(
        HttpSession session)
    {
        // Setting a session attribute to null removes it, per the servlet API. This clears the
        // three values storeErrorPageInfo writes plus the missing-credential marker.
        session.setAttribute("sas_wrs_report_error_summary", null); //$NON-NLS-1$

        session.setAttribute("sas_wrs_report_error_details", null); //$NON-NLS-1$

        session.setAttribute("sas_wrs_report_error_path", null); //$NON-NLS-1$

        session.setAttribute(ERROR_IS_MISSING_CREDENTIAL, null);
    }

    /**
     * @param session 
     * @return the stored report error summary
     */
    public static String getReportErrorSummary(HttpSession session)
    {
        // storeErrorPageInfo writes this value; it is null after clearReportErrors or before any
        // error has been stored.
        return (String)session.getAttribute("sas_wrs_report_error_summary"); //$NON-NLS-1$
    }

    /**
     * @param session 
     * @return the stored report error details
     */
    public static String getReportErrorDetail(HttpSession session)
    {
        return (String)session.getAttribute("sas_wrs_report_error_details"); //$NON-NLS-1$
    }

    /**
     * @param session 
     * @return the stored report error servlet path
     */
    public static String getReportErrorPath(HttpSession session)
    {
        // Holds the servlet path of the request whose failure was stored by storeErrorPageInfo.
        return (String)session.getAttribute("sas_wrs_report_error_path"); //$NON-NLS-1$
    }

    /**
     * @param t
     * @param pageContext
     */
    public static void setJspError(Throwable t, PageContext pageContext, JspWriter out)
    {
        // Stores the error under the generic page-problem key first, so the page that the script
        // navigates to can read the summary and details from the session.
        setReportErrors(t, pageContext, "error.page.problem.txt");  //$NON-NLS-1$
                
        StringBuffer html = new StringBuffer(
                "<script type=\"text/javascript\">") //$NON-NLS-1$
                .append("  location.href='") //$NON-NLS-1$
                .append(ERROR_PAGE)
                .append("';") //$NON-NLS-1$
                .append("</script>"); //$NON-NLS-1$
        
        // An IOException while writing is printed and swallowed. The session values are already
        // stored even if the redirect script never reaches the browser.
        try
        {
            out.println(html.toString());
        }
        catch (IOException e)
        {
            System.out.println("setReportErrors: problem in " + ERROR_PAGE);
            e.printStackTrace();
        }
    }
    
    /**
     * @param t
     * @param pageContext
     */
    public static void setReportErrors(Throwable t, PageContext pageContext, String msgKey)
    {
        // Uses the page's own session and request with the shared report-error logic.
        setReportErrorsNew(t, pageContext.getSession(), pageContext.getRequest(), pageContext, msgKey);
    }

    /**
     * Records a missing-credential failure. The summary is a fixed localized text rather than the
     * exception's message, the marker attribute is set so later pages can detect this case, and
     * nothing is logged.
     */
    public static void setReportCredentialError(RendererException re, PageContext pageContext)
    {
        StringBuffer exceptionStackTrace = new StringBuffer(500);
        
        addHtmlStyleStackTrace(re, exceptionStackTrace);
        
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // getSession() creates a session if none exists, so the marker can always be stored.
        request.getSession().setAttribute(ERROR_IS_MISSING_CREDENTIAL, "Missing Credential"); //$NON-NLS-1$
        L10N l10n = SessionScopeManager.getSessionScopeManager(request).getL10N();
        String errorSummary = l10n.getString("error.render.view.element.missing.credential.error.page.txt"); //$NON-NLS-1$
        // Only the exception's HTML stack trace goes into the details; the summary does not
        // include the exception's own message.
        storeErrorPageInfo(request, errorSummary, exceptionStackTrace.toString());

        /**************************************************************
         * Append web message hint
         **************************************************************/
        ActionErrors        errors = null;
        
        errors = new ActionErrors();

        // The same choose-report hint as setReportErrorsNew, stored under the "reportError"
        // property of the errors object.
        errors.add("reportError", new ActionMessage("error.report.choose.txt")); //$NON-NLS-1$ //$NON-NLS-2$

        /**
         * Place the errors into the request so they are picked up on the 
         * main page
         */
        request.setAttribute("sas_wrs_web_errors", errors); //$NON-NLS-1$
    }
    /**
     * @param t
     * @param pageContext
     */
    public static void setReportViewElementRenderErrors(
        Throwable t, 
        HttpSession session, 
        ServletRequest request, 
        PageContext pageContext, 
        String keyForGenericMsg,
        String adapterId)
    {
        // A java.lang.Error, rather than an Exception, marks the failure as unusual, which raises
        // the log level and adds a banner to the log entry.
        boolean unsualError = t instanceof Error; // a 'hard-to-recover-from' error
        
        // The message starts with the adapter id in brackets. For adapter "ve3" and message
        // "Timeout" it begins "[ve3] Timeout".
        StringBuffer msg = new StringBuffer("[").append(adapterId).append("] "); //$NON-NLS-1$ //$NON-NLS-2$
        Locale locale = SessionScopeManager.getSessionScopeManager(session).getLocale();

        // 1. Pick up top-level-exception localized message
        String localizedMessage = t.getLocalizedMessage();
        if (null != localizedMessage)
        {
            msg.append(localizedMessage);
        }

        // 2. Pick up due-to level exception's localized message        
        Throwable thr = ExceptionUtil.locateAuthoritativeOrLastException(t);
        // A second message is added only when the located exception is a different object from t.
        // It follows a <br/>, as in "[ve3] Query failed<br/>Cube not found".
        if ((null != thr) && (thr != t)) // reference-equals, which shortcuts calling .equals 
        {
            unsualError |= thr instanceof Error; // another way to fail
            
            String nextMsg = null;
            
            // Exceptions that implement ExceptionCodeInterface are asked for their message in the
            // session's locale.
            if (thr instanceof ExceptionCodeInterface) // prefer the composed message with localized parameters
            {
                nextMsg = ((ExceptionCodeInterface)thr).getLocalizedMessage(locale);
            }
            else
            {
                nextMsg = thr.getLocalizedMessage();
            }
            
            if (null != nextMsg)
            {        
                msg.append("<br/>").append(nextMsg); //$NON-NLS-1$
            }
        }

        // Wraps the composed message as the details row under the generic key. If keyForGenericMsg
        // is null, the summary is an empty string.
        String errorSummary = showErrorMsg(pageContext, keyForGenericMsg, msg.toString());

        String errorMainMsg = null;

        // This is a hack. If the exception is a OLAPExecutionException, there is some info about the specific error
        // In that case, we want to show this message to the user in a simple way
        if ((thr != null) && thr instanceof OLAPExecutionException)
        {
            errorMainMsg = thr.getLocalizedMessage();
        }
        
        StringBuffer exceptionStackTrace = new StringBuffer(500);

        addHtmlStyleStackTrace(t, exceptionStackTrace);

        // Prepare the request attribute that will be sent to the client-side
        ViewElementRenderFailure erf = new ViewElementRenderFailure();
        erf.setAdapterId(adapterId);
        erf.setErrorDetails(exceptionStackTrace.toString());
        erf.setErrorSummary(errorSummary);
        erf.setMainText(errorMainMsg);
        
        request.setAttribute(adapterId, erf);
        
        SessionScopeManager.getSessionScopeManager(request).getLog(PageErrorProcessor.class).log(
            (unsualError) ? Log.ERROR : Log.WARN, 
            "\n\n", //$NON-NLS-1$
            (unsualError) ? "\n**\n**\n**  UNUSUAL ERROR\n**\n**\n" : "", //$NON-NLS-1$ //$NON-NLS-2$
            "This exception is being sent to the USER's BROWSER...", //$NON-NLS-1$
            t,
            "\n\n" //$NON-NLS-1$
            );
    }
    /**
     * @param t
     * @param session
     * @param request
     * @param pageContext
     */
    public static void setReportErrors(
        Throwable t, 
        HttpSession session, 
        ServletRequest request, 
        PageContext pageContext, 
        String msgKey)
    {
        // Delegates to the shared implementation with the caller's own session and request.
        setReportErrorsNew(t, session, request, pageContext, msgKey);
    }
    
    /**
     * @param t
     * @param session
     * @param request
     * @param pageContext
     */
    private static void setReportErrorsNew(
        Throwable t, 
        HttpSession session, 
        ServletRequest request, 
        PageContext pageContext, 
        String msgKey)
    {
        // Builds the same two-part message as setReportViewElementRenderErrors, without the
        // adapter prefix.
        boolean unsualError = t instanceof Error; // a 'hard-to-recover-from' error
        
        StringBuffer msg = new StringBuffer();
        Locale locale = SessionScopeManager.getSessionScopeManager(session).getLocale();

        // 1. Pick up top-level-exception localized message
        String localizedMessage = t.getLocalizedMessage();
        if (null != localizedMessage)
        {
            msg.append(localizedMessage);
        }

        // 2. Pick up due-to level exception's localized message        
        Throwable thr = ExceptionUtil.locateAuthoritativeOrLastException(t);
        if ((null != thr) && (thr != t)) // reference-equals, which shortcuts calling .equals 
        {
            unsualError |= thr instanceof Error; // another way to fail
            
            String nextMsg = null;
            
            if (thr instanceof ExceptionCodeInterface) // prefer the composed message with localized parameters
            {
                nextMsg = ((ExceptionCodeInterface)thr).getLocalizedMessage(locale);
            }
            else
            {
                nextMsg = thr.getLocalizedMessage();
            }
            
            if (null != nextMsg)
            {        
                msg.append("<br/>").append(nextMsg); //$NON-NLS-1$
            }
        }

        // If msgKey is null, this yields an empty summary string.
        String errorMsg = showErrorMsg(pageContext, msgKey, msg.toString());

        StringBuffer exceptionStackTrace = new StringBuffer(500);

        addHtmlStyleStackTrace(t, exceptionStackTrace);
        
        // The summary, the HTML stack trace and the servlet path all go to the session, where the
        // error page reads them back.
        storeErrorPageInfo((HttpServletRequest)request, errorMsg, exceptionStackTrace.toString());

        /**************************************************************
         * Append web message hint
         **************************************************************/
        ActionErrors        errors = null;
        
        errors = new ActionErrors();

        errors.add("reportError", new ActionMessage("error.report.choose.txt")); //$NON-NLS-1$ //$NON-NLS-2$

        /**
         * Place the errors into the request so they are picked up on the 
         * main page
         */
        request.setAttribute("sas_wrs_web_errors", errors); //$NON-NLS-1$
        
        // The level is ERROR when t or the located exception is an Error, otherwise WARN.
        SessionScopeManager.getSessionScopeManager(request).getLog(PageErrorProcessor.class).log(
            (unsualError) ? Log.ERROR : Log.WARN, 
            "\n\n", //$NON-NLS-1$
            (unsualError) ? "\n**\n**\n**  UNUSUAL ERROR\n**\n**\n" : "", //$NON-NLS-1$ //$NON-NLS-2$
            "This exception is being sent to the USER's BROWSER...", //$NON-NLS-1$
            t,
            "\n\n" //$NON-NLS-1$
            );
    }

    /**
     * Modify buff to include HTML-formatted stack trace.
     * 
     * @param t
     * @param buff
     */
    private static void addHtmlStyleStackTrace(Throwable t, StringBuffer buff)
    {
        // The trace is wrapped in pre tags so that its line breaks survive in HTML. Frames from
        // ExceptionUtil.DEFAULT_EXCLUDED_PACKAGES are passed as the exclusion list.
        buff.append("<pre>"); //$NON-NLS-1$
        ExceptionUtil.generateStackTrace(buff, t, ExceptionUtil.DEFAULT_EXCLUDED_PACKAGES, true);
        buff.append("</pre>"); //$NON-NLS-1$
    }
    
    /**
     * @param actionMessage
     * @param request
     */
    public static void storeErrorPageInfo(ActionMessage actionMessage, HttpServletRequest request, ServletContext servletContext)
    {
        // A null message stores empty summary and details.
        Locale      locale = ViewUtils.getLocale(request);
        String      summary = ""; //$NON-NLS-1$
        String      details = ""; //$NON-NLS-1$

        if (null != actionMessage)
        {
            // Details is still "" here, which is not null, so showErrorMsg adds an empty second
            // row. The same HTML is then used for both the summary and the details.
            summary = showErrorMsg(servletContext, locale, actionMessage.getKey(), actionMessage.getValues(), details);
            details = summary;
        }
        
        storeErrorPageInfo(request, summary, details);
    }
    
    /**
     * @param request
     */
    public static void storeErrorPageInfo(HttpServletRequest request, String summary, String details)
    {
        // getSession() creates a session if none exists, so the three values are always written.
        HttpSession session = request.getSession();

        session.setAttribute("sas_wrs_report_error_summary", summary); //$NON-NLS-1$

        session.setAttribute("sas_wrs_report_error_details", details); //$NON-NLS-1$

        // Records which servlet path failed, read back later through getReportErrorPath.
        session.setAttribute("sas_wrs_report_error_path", request.getServletPath()); //$NON-NLS-1$
    }
    
    /**
     * Returns the localized confirmation text stored in the request under the action's
     * confirmation key. It returns null when that attribute is absent, its key is null or
     * formatting gives null.
     */
    public static String showConfirmation(PageContext pageContext)
    {
        ServletRequest request = pageContext.getRequest();
        StringBuffer displayErrors = new StringBuffer();
        ActionMessage confirmationMessage = (ActionMessage)request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY"); //$NON-NLS-1$

        if ((confirmationMessage != null) && (confirmationMessage.getKey() != null))
        {
            L10N  l10n = SessionScopeManager.getSessionScopeManager(request).getL10N();
            String      errorMessage = l10n.processFormat(confirmationMessage.getKey(), confirmationMessage.getValues());
            if (errorMessage != null)
            {
                displayErrors.append(errorMessage);
            }
        }
        return (displayErrors.length() <= 0) ? null : displayErrors.toString();
    }

    /**
     * Builds error-page summary and details from request-scope error data and stores them through
     * storeErrorPageInfo. It returns true when a URI source was found or any exception was
     * reported.
     */
    public static boolean handleErrors(PageContext pageContext)
    {
        boolean errorHandled = false;
        ServletRequest request = pageContext.getRequest();
        L10N    l10n = SessionScopeManager.getSessionScopeManager(request).getL10N();
        Object excAttr = request.getAttribute("org.apache.struts.action.EXCEPTION");
        // When the Struts exception attribute holds a Throwable rather than a String, uri stays
        // null and the servlet error URI is used instead.
        String uri = (excAttr instanceof String) ? (String)excAttr : null;

        if (uri == null)
        {
            uri = (String)request.getAttribute("javax.servlet.error.request_uri"); //$NON-NLS-1$
            if (uri == null)
            {
                uri = ""; //$NON-NLS-1$
            }
            else
            {
                // The servlet error URI is removed once read, so it is consumed by this call.
                request.removeAttribute("javax.servlet.error.request_uri"); //$NON-NLS-1$
                errorHandled = true;
            }
        }
        
        else
        {
            errorHandled = true;
        }
        
        // The URI is escaped before being placed in the summary markup; an empty URI gives an
        // empty label span.
        StringBuffer summary = new StringBuffer("<span class=\"header\">"); //$NON-NLS-1$
        summary.append(l10n.getString("request.error.followingError.txt")) //$NON-NLS-1$
               .append("</span>") //$NON-NLS-1$
               .append("<span class=\"label\">")  //$NON-NLS-1$
               .append(escapeHtml(uri))
               .append("</span>"); //$NON-NLS-1$

        StringBuffer details = new StringBuffer("<p>"); //$NON-NLS-1$

        // The JSP exception request attribute is preferred; the Struts exception attribute is used
        // only when the first is not a Throwable.
        Throwable t = getExceptionToReport(pageContext);
        int idx = 1;

        while (t != null)
        {
            // The message falls back from the localized message to the plain message, and then to
            // a localized "no details" text.
            String msg = t.getLocalizedMessage();
            if (msg == null)
            {
                msg = t.getMessage();
                if (msg == null)
                {
                    msg = l10n.getString("request.error.noDetails.txt"); //$NON-NLS-1$
                }
            }
            // Causes are numbered from 1 in chain order, so the outermost exception is cause 1.
            String cause = l10n.processFormat("request.error.cause.fmt.txt", new String[] { Integer.toString(idx) }); //$NON-NLS-1$
            
            // The exception's toString and its message are HTML-escaped. Stack frame class, method
            // and file names are appended as they are.
            details.append("<b>").append(cause) //$NON-NLS-1$
                   .append("<i><pre>").append(escapeHtml(t.toString())).append("</pre></i>") //$NON-NLS-2$ //$NON-NLS-1$
                   .append("</b>") //$NON-NLS-1$
                   .append(" <pre>").append(escapeHtml(msg)).append("</pre>"); //$NON-NLS-2$ //$NON-NLS-1$
                   
            StackTraceElement[] elements = t.getStackTrace();
            for (int i=0; i < elements.length; i++)
            {
                String beginSpan = ""; //$NON-NLS-1$
                String endSpan = ""; //$NON-NLS-1$
                // Frames from the application's own package prefix and from generated JSP classes
                // get different CSS classes; all other frames have no span.
                if (elements[i].getClassName().startsWith("com.ralnoro")) //$NON-NLS-1$
                {
                    beginSpan = "<span class=\"sasExceptionError\">"; //$NON-NLS-1$
                    endSpan = "</span>"; //$NON-NLS-1$
                }
                else if (elements[i].getClassName().startsWith("org.apache.jsp")) //$NON-NLS-1$
                {
                    beginSpan = "<span class=\"genericExceptionError\">"; //$NON-NLS-1$
                    endSpan = "</span>"; //$NON-NLS-1$
                }
                details.append("<br/>&nbsp;&nbsp;&nbsp;&nbsp;at ") //$NON-NLS-1$
                       .append(beginSpan)
                       .append(elements[i].getClassName())
                       .append(endSpan)
                       .append(".")  //$NON-NLS-1$
                       .append(elements[i].getMethodName())
                       .append("(")  //$NON-NLS-1$
                       .append(elements[i].getFileName())
                       .append(":")  //$NON-NLS-1$
                       .append(elements[i].getLineNumber())
                       .append(")"); //$NON-NLS-1$
            }
            
            // Determine any underlying causes
            if (t instanceof JspException)
            {
                // JspException and ServletException are followed through getRootCause first,
                // falling back to getCause; every other type uses getCause only.
                JspException tt = (JspException)t;
                Throwable cause2 = tt.getRootCause();
                if (cause2 == null)
                {
                    cause2 = t.getCause();               
                }
                t = cause2;
            }
            else if (t instanceof ServletException)
            {
                ServletException tt = (ServletException)t;
                Throwable cause2 = tt.getRootCause();
                if (cause2 == null)
                {
                    cause2 = t.getCause();               
                }
                t = cause2;
            }
            else
            {
                t = t.getCause();               
            }
            

            // The root-cause heading separates entries, so it appears between causes and never
            // after the last one.
            if (t != null)
            {
                details.append("<br/><br/><b><i>") //$NON-NLS-1$
                       .append(l10n.getString("request.error.rootCause.txt"))  //$NON-NLS-1$
                       .append("</i></b><br/>");                         //$NON-NLS-1$
            }
            
            idx++;
            
            errorHandled = true;
        }
        
        details.append("</p>"); //$NON-NLS-1$
        
        if (request.getAttribute("org.apache.struts.action.EXCEPTION") == null)
        {
            request.removeAttribute("org.apache.struts.action.EXCEPTION");
        }

        
        // Stores the HTML so the error page can show it through getReportErrorSummary and
        // getReportErrorDetail.
        storeErrorPageInfo((HttpServletRequest)request, summary.toString(), details.toString());
        return errorHandled;
    }
    
    private static String showErrorMsg(PageContext pageContext, String key, String errorDetails)
    {
        // Passes null values, so the key is formatted without parameters.
        return showErrorMsg(pageContext, key, null, errorDetails);
    }

    /**
     * Replaces the five HTML-significant characters. For example "<a href='x'>" becomes "&lt;a
     * href=&#39;x&#39;&gt;".
     */
    private static String escapeHtml(String value)
    {
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': buf.append("&amp;"); break; //$NON-NLS-1$
                case '<': buf.append("&lt;"); break; //$NON-NLS-1$
                case '>': buf.append("&gt;"); break; //$NON-NLS-1$
                case '"': buf.append("&quot;"); break; //$NON-NLS-1$
                case '\'': buf.append("&#39;"); break; //$NON-NLS-1$
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Shows a generically worded error message for the specified keyed error string.
     * 
     * @param pageContext may be null <strong>although showErrorMsg(ServletContext ...) is preferred</strong>     
     * @param key, e.g., "error.page.problem.txt"
     * @param errorDetails
     * @see #showErrorMsg(ServletContext, Locale, String, Object[], String) 
     */
    private static String showErrorMsg(PageContext pageContext, String key, Object[] values, String errorDetails)
    {
        // A null pageContext leaves a null servlet context and falls back to the JVM default
        // locale.
        ServletContext context = null;
        Locale locale = Locale.getDefault();
        
        if (null != pageContext)
        {
            context = pageContext.getServletContext();
            locale = ViewUtils.getLocale((HttpServletRequest)pageContext.getRequest());
        }
        
        return showErrorMsg(
            context, 
            locale, 
            key,
            errorDetails);
    }

    /**
     * @see #showErrorMsg(PageContext, String, Object[], String)
     */
    private static String showErrorMsg(ServletContext servletContext, Locale locale, String key, String errorDetails)
    {
        return showErrorMsg(servletContext, locale, key, /*values*/null, errorDetails); 
    }

    /**
     * Shows a generically worded error message for the specified keyed error string.
     * 
     * @param key may be null, e.g., "error.page.problem.txt"
     * @param values may be null
     * @param errorDetails display an extended description
     */
    private static String showErrorMsg(ServletContext servletContext, Locale locale, String key, Object[] values, String errorDetails)
    {
        // A null key returns an empty string even when details are given. Otherwise the output has
        // a header, a row for the formatted key, an optional details row, the footer text and the
        // closing tag.
        StringBuffer displayErrors = new StringBuffer();
        
        if(key != null)
        {
            L10N l10n = L10N.getL10N(locale);
            
            displayErrors.append("<span class=\"errorHeader\">")
                         .append(l10n.getString("errors.header.txt"))
                         .append("</span>");
            
            displayErrors.append("<table summary=\"\" border=\"0\">").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            
            displayErrors.append("<tr>").append("<td>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                .append("<span class=\"errorMessages\">").append(l10n.processFormat(key, values)).append("</span>") //$NON-NLS-1$ //$NON-NLS-2$
                .append("</td>") //$NON-NLS-1$
                .append("</tr>").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            
            // The details are inserted without escaping, because the composed messages contain
            // <br/> markup that must render.
            if (null != errorDetails)
            {
                displayErrors.append("<tr>").append("<td>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    .append("<span class=\"errorMessages\">").append(errorDetails).append("</span>") //$NON-NLS-1$ //$NON-NLS-2$
                    .append("</td>") //$NON-NLS-1$
                    .append("</tr>").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            displayErrors.append(l10n.getString("errors.footer.txt")).append("</table>").append("\r\n"); //$NON-NLS-2$
        }
        
        return displayErrors.toString();
    }

    private static Throwable getExceptionToReport(PageContext pageContext)
    {
        // The JSP exception attribute is checked first; the Struts exception is used only when the
        // first is not a Throwable, and null is returned if neither is.
        Object excObj = pageContext.getAttribute("javax.servlet.jsp.jspException", PageContext.REQUEST_SCOPE);
        if (!(excObj instanceof Throwable))
        {
            excObj = pageContext.getAttribute("org.apache.struts.action.EXCEPTION", PageContext.REQUEST_SCOPE);
        }

        return (excObj instanceof Throwable) ? (Throwable)excObj : null;
    }
    
}
