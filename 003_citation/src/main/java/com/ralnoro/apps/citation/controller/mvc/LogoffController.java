/*
 * Logs a user off and then either shows the logon page or redirects the browser to a logoff URL.
 * The REST entry point looks up the "/logoff" mapping and passes it to the inherited processRest,
 * which calls doPerform. The redirect URL is built before logoff starts. Logoff runs only for a
 * session that is logged on and not already logging off, and its duration is logged.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller action to log users off.
 *
 * @see CitationController
 */
@Controller
public final class LogoffController extends CitationController {
    /**
     * Read once when the class loads. It defaults to true, so a redirect replaces the view unless
     * the property turns it off.
     */
    private static final boolean USE_WIP_LOGOFF_PAGE = PropertyHelper.getPropertyAsBool("wrs.logoffAction.useWipLogoffPage", true);

    @RequestMapping("/logoff.rest")
    public ModelAndView logoff(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logoff");
        return super.processRest(mapping, null, request, response);
    }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        // Default result, the "logon_wip" forward, which is returned when no redirect happens.
        ModelAndView forward = new ModelAndView(mapping.forward("logon_wip"));
        String logoffServletRedirectUrl = buildLogoffServletRedirectUrl(smgr, request, response);
        // A user who is not logged on, or is already logging off, skips this block and gets only
        // the forward or redirect.
        if (smgr.isLoggedOnAndNotLoggingOff()) {
            int sessionNum = smgr.getSessionNum();
            long startTime = System.currentTimeMillis(); // for performance logging
            if (null != smgr.getLogonCredential()) {
                if (logger.willLog(Log.INFO)) {
                    logger.log(Log.INFO, "LogoffController: User '" + smgr.getLogonCredential().getFullUserName() +
                            "' logging off (session #" + sessionNum + ")");
                }
            }
            request.getSession().removeAttribute("logonForm");
            smgr.logoffInSeperateThread();
            // Covers only the time spent in the logoffInSeperateThread call.
            long timeToProcess = System.currentTimeMillis() - startTime;    // stops timing
            // the user is logged off, so log without the session
            logger = SessionScopeManager.getLogWOSession(this);
            if (logger.willLog(Log.INFO)) {
                logger.log(Log.INFO, "Logoff complete (session #" + sessionNum + ") " + timeToProcess + " msec.");
            }
            // A duration over 2000 ms, such as 2500, always logs a localized warning with the
            // session number and time, whatever the INFO setting.
            if (timeToProcess > 2000) { // longer than 2 seconds - log the fact
                logger.log(Log.WARN, new LogL10N("wrs.controller.action.errorLogOffAction.fmt.txt", sessionNum, timeToProcess));
            }
        }
        // When a redirect URL exists and the property is on, null is returned so no view is
        // rendered after the redirect.
        if (null != logoffServletRedirectUrl && USE_WIP_LOGOFF_PAGE) {
            forward = null;
            response.sendRedirect(logoffServletRedirectUrl);
        }
        return forward;
    }
    /**
     * Builds contextPath + "/Logoff?_locale=" + locale, for example "/app/Logoff?_locale=en_US".
     * If a step throws, the warning is logged and the partial text, such as "/app/Logoff?", is
     * still encoded and returned.
     */
    private String buildLogoffServletRedirectUrl(SessionScopeManager smgr, HttpServletRequest request, HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append(request.getContextPath());
            buf.append("/Logoff?");
            String localeStr = smgr.getLocale().toString();
            buf.append("_locale=").append(localeStr);
        } catch (RuntimeException e) {
            smgr.getLog(this).log(Log.WARN, e);
        }
        return response.encodeRedirectURL(buf.toString());
    }
}
