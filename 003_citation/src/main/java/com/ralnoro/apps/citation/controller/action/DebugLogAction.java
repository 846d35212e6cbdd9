package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.LogChangeManager;
import com.ralnoro.apps.citation.model.user.RoleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Allows CITATION server-side debug loging to be easily toggled and the
 * priority of a named log to be changed.
 */
public final class DebugLogAction extends CitationAction  {

    /** This Action's URL parameter to toggle "log every action". */
    private static final String LOG_ALL_ACTIONS = "LogAllActions";

    /** This Action's URL parameter identifying the log based on its name. */
    private static final String LOG_NAME = "LogName";
    
    /**This Action's URL parameter identifying the new log priority (level). */
    private static final String LOG_LEVEL = "LogLevel";


    /** For details, refer to the base class. */
    @Override
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errorMessages,
                                      Log logger,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws IOException, ServletException {
        // Let intervening caches know we do not want this response cached
        response.setHeader("Cache-Control", "no-cache");

        
        // Use the session scoped logger
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request);
        // Output goes to the session-scoped logger rather than the logger passed in.
        Log sessionScopedLogger = sessMgr.getLog(this);
        
        // Ensure that only a trusted person can run this...
        boolean okToChangeLog = sessMgr.getCapabilities().isDebugLogChangeAllowed();
        // Without the capability no parameter is applied; only an error naming the admin feature
        // is logged, and "success" is still returned.
        if (okToChangeLog) {
            String value = null;
            boolean oneOfOurParmsFound = false;
            Map parmMap = request.getParameterMap();

            // Parameter names match case-insensitively, so "logallactions" works as well as
            // "LogAllActions".
            value = scanParmsCaseInsensitive(LOG_ALL_ACTIONS, parmMap);
            if (value != null) {
                oneOfOurParmsFound = true;
                doAllActionsChange(sessionScopedLogger, value);//processes null
            }
            
            String logNameToChange = scanParmsCaseInsensitive(LOG_NAME, parmMap);
            // LogLevel only matters together with LogName; on its own it is ignored and does not
            // count as one of this action's parameters.
            String logLevel = scanParmsCaseInsensitive(LOG_LEVEL, parmMap);
            if (logNameToChange != null) {
                oneOfOurParmsFound = true;
                try {
                    // A failure to set the level is logged and does not stop the request.
                    doLogLevelchange(sessMgr, sessionScopedLogger, logNameToChange, logLevel);
                } catch (CitationException e) {
                    sessionScopedLogger.log(Log.ERROR, e);
                }
            }
            
            /* If they used none of our URL parms for this runnable action, then provide
             * usage guidance. */
            if (!oneOfOurParmsFound) {
                // With none of this action's parameters, the usage note is logged and the
                // log-every-action flag is toggled, since null toggles.
                logUsageStatement(sessMgr, sessionScopedLogger, request);
                doAllActionsChange(sessionScopedLogger, null);//processes null
            }

        } else {
            sessionScopedLogger.log(Log.ERROR, "**\n**\n**", sessMgr.getL10N().processFormat("error.operationRequiresWRSAdmin.fmt.txt",
                    "DebugLog", RoleManager.getAdminFeatureName()), "\n**\n**");
        }

        return mapping.findForward("success");
    }


    /** Write user usage documentation to the log. */
    private void logUsageStatement(SessionScopeManager sessScopeMgr, Log sessionScopedLogger, HttpServletRequest request) {
        // Builds an example such as "<request
        // URL>?LogAllActions=true&LogName=com.ralnoro.apps.citation&LogLevel=INFO" from this request's
        // URL, which excludes the query string.
        String myUrl = request.getRequestURL().toString();
        StringBuffer tmpFmt = new StringBuffer(200);
        
        tmpFmt.append(myUrl).append('?');
        tmpFmt.append(LOG_ALL_ACTIONS).append('=').append("true").append('&');
        tmpFmt.append(LOG_NAME).append('=').append("com.ralnoro.apps.citation").append('&');
        tmpFmt.append(LOG_LEVEL).append('=').append("INFO");
        tmpFmt.append("  (valid levels: DEBUG, INFO, WARN, ERROR) ");

        String msg = sessScopeMgr.getL10N().processFormat("usagenote.debugLogAction.fmt.txt", tmpFmt);
        sessionScopedLogger.log(Log.WARN, "**\n**\n** ", msg, "\n**\n**");
    }
    
    
    /**
     * Scan the request parameter map for the specified parameter. Parameter
     * names are matched case-insensitively.
     * @param parmeterLabel parm name to scan for, case in-sensitive matching. 
     * @param paramMap the request parameter map.
     * @return first value of the parameter or null if scan failed. 
     */
    private String scanParmsCaseInsensitive(String parmeterLabel, Map paramMap) {
        // A malformed entry, such as a non-String key or an empty value array, yields null instead
        // of an exception.
        String value = null;
        
        // Guard against malformed entries; null is returned then
        try {
            // Only the first value is used; if several names differ only in case, whichever the
            // map iterates first wins.
            for (Iterator itor = paramMap.keySet().iterator(); itor.hasNext();) {
                String foundLabel = (String)itor.next();
                if (parmeterLabel.equalsIgnoreCase(foundLabel)) {
                    String valueArray[] = (String[])paramMap.get(foundLabel);
                    value = valueArray[0];
                    break;
                }
            }
        } catch (RuntimeException e) {
            // we'll return null
        }

        return value;
    }

    
    /**
     * "true" or "false", in any case, set the flag; any other value, null included, toggles the
     * current setting.
     */
    private void doAllActionsChange(Log sessionScopedLogger, String parmValue) {
        if ("true".equalsIgnoreCase(parmValue)) {
            setLogEveryAction(sessionScopedLogger, true);
        } else if ("false".equalsIgnoreCase(parmValue)) {
            setLogEveryAction(sessionScopedLogger, false);
        } else {
            // If the value us neither "true" or "false", then toggle
            boolean origVal = CitationAction.getLogEveryAction();
            setLogEveryAction(sessionScopedLogger, !origVal);
        }
    }

    private void doLogLevelchange(SessionScopeManager sessionScopeMgr, Log sessionScopedLogger,
            String nameOfLogToBeChanged, String priority) throws CitationException {
        LogChangeManager mgr = new LogChangeManager(sessionScopeMgr);
        // An empty level defaults to INFO; other values are uppercased so "debug" is accepted.
        if (CommonUtils.isEmpty(priority)) priority = "INFO";
        else priority = priority.toUpperCase();
        
        // This 'priority' value will be a custome, enduser string, so it may not be legit
        // and cause a crake when applied.  If such, default to logging a message at INFO
        try {
            mgr.setSystemWideLogPriority(nameOfLogToBeChanged, priority);
        } catch (CitationException e) {
            // A rejected level is retried as INFO; if that also fails, the exception goes to the
            // caller, which logs it.
            priority = "INFO";
            mgr.setSystemWideLogPriority(nameOfLogToBeChanged, priority);
        }
        // Logs the level actually applied, which is INFO after a fallback.
        sessionScopedLogger.log(Log.WARN, nameOfLogToBeChanged, " --> ", priority);
    }
    
}
