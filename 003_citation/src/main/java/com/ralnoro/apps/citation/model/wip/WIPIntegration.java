package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import javax.servlet.http.HttpSession;

/**
 * This class contains methods related to the WIP logon integration used by the comments service:
 * the gating property wrs.wipIntegration.useWipLogon, and removal of the WIP security context from
 * the HttpSession and the current thread.
 */
public class WIPIntegration {

    /**
     * Cached value of the gating property wrs.wipIntegration.useWipLogon; null until first read.
     */
    private static Boolean USE_WIP_LOGON = null;

    /**
     * Default value of the gating property.
     */
    private static final boolean DEFAULT_USE_WIP_LOGON = true; /* default */
    private static final String USE_WIP_LOGON_PROP = "wrs.wipIntegration.useWipLogon";

    /**
     * @return true if the WIP logon code should actually be used (this method is the same as
     *         WIPIntegration.useWIPIntegration)
     */
    public static boolean useWIPIntegrationForThemes() {
        return useWIPIntegration();
    }

    public static boolean useWIPIntegration() {
        boolean result;
        // Lazy, double-checked caching. After the first read the property is never consulted
        // again, so later changes have no effect.
        if (USE_WIP_LOGON != null) {
            result = USE_WIP_LOGON;
        }
        else {
            // Waits for properties to load before reading. Otherwise the default could be cached
            // before the configured value is available.
            PropertyManager.waitUntilInitialized();
            synchronized (WIPIntegration.class) {
                if (USE_WIP_LOGON == null) {
                    USE_WIP_LOGON = PropertyHelper.getPropertyAsBool(USE_WIP_LOGON_PROP,
                            DEFAULT_USE_WIP_LOGON);
                    result = USE_WIP_LOGON;
                }
                else {
                    result = USE_WIP_LOGON; // assume subsequent setting won't flip this value
                }
            }
        }
        return result;
    }

    /**
     * A null sman skips the HttpSession step. The thread's security context is still cleared.
     */
    public static void removeSecurityContextFromSession(SessionScopeManager sman) {
        try {
            if (sman != null) {
                // First, remove the security context attribute from the session's HttpSession:
                HttpSession httpSession = sman.getHttpSession();
                if (httpSession != null) {
                    httpSession.removeAttribute("waf_security");
                }
            }
            // Now, clear the thread context:
            if (SecurityContextHolder.getSecurityContext() != null) {
                // Clears only the current thread's context. Other threads serving the same session
                // are unaffected.
                SecurityContextHolder.setSecurityContext(null);
            }
        }
        catch (RuntimeException e) {
            // Failures are logged, not thrown, so logoff or cleanup callers always continue.
            getLog_callOnlyAfterPropsInitted(sman).log(Log.WARN, e);
        }
    }

    private static Log getLog_callOnlyAfterPropsInitted(SessionScopeManager sman) {
        Log result;
        if (sman != null) {
            result = sman.getLog(WIPIntegration.class);
        }
        else {
            result = SessionScopeManager.getLogWOSession(WIPIntegration.class);
        }
        return result;
    }
}
