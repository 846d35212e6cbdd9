package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;

import javax.servlet.jsp.PageContext;

/** Utility methods to convey individual browser support information */
public class BrowserSupport {

    /**
     * Supported browser versions, filled into the unsupported browser error message.
     */
    public static final String InternetExplorerVersion = "9+";
    /**
     * These strings are inserted verbatim. The About content uses the Internet Explorer, Firefox
     * and Chrome values; Safari appears only in the unsupported browser message.
     */
    public static final String FirefoxVersion = "6+";
    public static final String ChromeVersion = "15+";
    public static final String SafariVersion = "5+";

    private BrowserSupport() {
    }

    /**
     * Uses the SessionScopeManager.getL10N() method to get a localized resource bundle and returns
     * a customized message for unsupported browsers
     *
     * @param pageContext the PageContext that provides the SessionScopeManager to obtain the L10N
     * @return the customized error message
     */

    public static String getUnsupportedBrowserMessage(final PageContext pageContext) {
    	L10N l10n ;
        // Only RuntimeException triggers the fallback. The thread L10N may carry a different
        // locale than the session's.
        try {
            l10n = SessionScopeManager.getSessionScopeManager(
                pageContext.getRequest()).getL10N();
        } catch (RuntimeException e ) {
            // if something went wrong getting a SessionScopeManager or L10N, we don't want to lose
            // the whole message
        	l10n = L10N.getThreadL10N();
        }
        // Argument order must match the placeholders of error.unsupported.browser.fmt.txt.
        return l10n.processFormat("error.unsupported.browser.fmt.txt",
                BrowserSupport.InternetExplorerVersion,
                BrowserSupport.FirefoxVersion,
                BrowserSupport.ChromeVersion,
                BrowserSupport.SafariVersion);
    }

}
