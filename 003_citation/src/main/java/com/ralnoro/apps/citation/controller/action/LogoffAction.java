package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that ends the user's logon. Under WIP integration it may send a redirect to the
 * Logoff servlet and return no forward at all.
 */
public final class LogoffAction extends CitationAction {

    /**
     * Read once, when the class loads. A later change to the property needs a restart to take
     * effect.
     */
    private static final boolean USE_WIP_LOGOFF_PAGE =
            PropertyHelper.getPropertyAsBool("wrs.logoffAction.useWipLogoffPage",
                    true /* true if properties key not found */);

    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);

        String logoffRedirectUrl = null; // WIP only

        ActionForward forward;

        if (WIPIntegration.useWIPIntegration()) {
            forward = mapping.findForward("logon_wip");
            // Keep this before the security context is removed below. The URL reads the logon
            // credential and locale from the session scope manager.
            logoffRedirectUrl = buildLogoffServletRedirectUrl(ssm, request, response);

            // WIP INTEGRATION: Remove from session.
            WIPIntegration.removeSecurityContextFromSession(ssm);

        } else {
            // Default: back to the logon page.
            forward = mapping.findForward("logonFailure");
        }

        // Only a session that is logged on and not already logging off is logged off and timed.
        // Otherwise the action just picks the forward.
        if (ssm.isLoggedOnAndNotLoggingOff()) {

            int origSessionNum = ssm.getSessionNum();

            long msBefore = System.currentTimeMillis();
            // Log it happening
            if (ssm.getLogonCredential() != null && log.willLog(Log.INFO)) {
                log.log(Log.INFO,
                        "LogoffAction: User '" + ssm.getLogonCredential().getName() + "' " + "logging off (session #"
                                + origSessionNum + ")");
            }

            // Remove the presumably original bean from the session too,
            // so we can't save the password in the session memory.
            request.getSession().removeAttribute("logonForm");

            // So the logoff won't have interference from any login timeouts:
            ssm.logoffInSeperateThread();

            // This is the wall-clock time spent in the logoff call, measured from just before the
            // first log line.
            long msLateness = System.currentTimeMillis() - msBefore;

            // From here on, log through the session-less log, because this session has just been
            // logged off.
            log = SessionScopeManager.getLogWOSession(this);

            if (log.willLog(Log.INFO)) {
                log.log(Log.INFO, "Logoff complete (session #" + origSessionNum + ") " + msLateness + " msec.");
            }

            // The limit is 2000 ms. A logoff taking 2500 ms gets a level-30000 warning that
            // carries the session number and the lateness.
            if (msLateness > 2000) {

                log.log(Log.WARN,
                        L10N.getL10N(ssm).processFormat("wrs.controller.action.errorLogOffAction.fmt.txt",
                                Integer.toString(origSessionNum), Long.toString(msLateness)));
            }
        }

        // Only the WIP branch sets the URL. With the property false, WIP still falls back to the
        // "logon_wip" forward.
        if (logoffRedirectUrl != null && USE_WIP_LOGOFF_PAGE) {

            // A null forward tells Struts the response is already handled, here by the redirect.
            forward = null;
            response.sendRedirect(logoffRedirectUrl);
        }

        return forward;
    }

    /**
     * Build logoff url string, pointing at the Logoff servlet and carrying the bip session id (if any) and the
     * session locale.
     * 
     * @param sessionScopeManager
     * @param request
     * @param response - for url encoding
     * @return url string
     */
    private String buildLogoffServletRedirectUrl(SessionScopeManager sessionScopeManager, HttpServletRequest request,
            HttpServletResponse response) {

        // Any RuntimeException while building the URL is logged and swallowed. Whatever was
        // appended up to that point is still encoded and returned.
        StringBuilder url = new StringBuilder();

        try {

            // Redirect to servlet to perform log off.
            url.append(request.getContextPath()).append("/Logoff?");

            // Include the bip session id.
            String bipSessionId = sessionScopeManager.getLogonCredential().getBipSessionId();
            // The parameter is left out when the id is null or empty. The URL then carries only
            // the locale, e.g. "/ctx/Logoff?_locale=en_US".
            if (CommonUtils.isNotEmpty(bipSessionId)) {
                url.append("saspfs_sessionid").append("=").append(bipSessionId).append("&");
            }

            // Use the same locale as the session.
            String localeString = sessionScopeManager.getLocale().toString();
            url.append("_locale=").append(localeString);

        } catch (RuntimeException e) {

            sessionScopeManager.getLog(this).log(Log.WARN, e);
        }

        return response.encodeRedirectURL(url.toString());
    }
}
