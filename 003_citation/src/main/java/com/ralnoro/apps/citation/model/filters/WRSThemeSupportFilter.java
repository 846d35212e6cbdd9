package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.webapp.servlet.ThemeSupportFilter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter for WRS which matches SVCS functionality except has switchable behavior for
 * theme handling.
 *
 */
public class WRSThemeSupportFilter extends ThemeSupportFilter
{
private static final String ATTEMPT_THEME_CACHING_PROP = "wrs.WrsThemeSupportFilter.attemptThemeCaching";
private static final boolean ATTEMPT_THEME_CACHING_DEFAULT = true;

private static final String PROCESS_WHENEVER_POSSIBLE_PROP = "wrs.WrsThemeSupportFilter.processWheneverPossibleOnly";
private static final boolean PROCESS_WHENEVER_POSSIBLE_DEFAULT = false;

private static final String SET_IE7_COMPATIBILITY_PROP = "wrs.WrsThemeSupportFilter.setIE7Compatibility";
private static final boolean SET_IE7_COMPATIBILITY_DEFAULT = true;

// properties are read once, on the first request
private AtomicBoolean _propsInitialized = new AtomicBoolean();
/**
 * These three are read once by establishProperties and are false until then.
 */
private boolean _attemptThemeCaching;
private boolean _processWheneverPossible;
private boolean _setIE7Compatibility;

public void doFilter(ServletRequest request, ServletResponse  response, FilterChain chain)
	throws IOException, ServletException
{
    // On this path the properties may not be read yet, so the IE header is added only after a
    // non-passthrough request has loaded them.
    if (request.getAttribute(WRSSecurityFilter.SHOULD_SKIP_WIP) == null) {
        this.establishProperties();

        if (this.needToDoThemeProcessing(request)) {
            super.doFilter(request, response, chain);

            // Runs after super.doFilter has already run the rest of the chain.
            if (this._attemptThemeCaching) {
	            // only cached when a session already exists
	            this.extractAndCacheThemeInfoFromRequest(request);
            }
        }
        else {
            // keep the IE header the super class would have set
            this.specialIEHandlingSuperClassWouldHaveDone(response);
            chain.doFilter(request, response);
        }
    }
    else {
        // keep the IE header the super class would have set
        this.specialIEHandlingSuperClassWouldHaveDone(response);

    	// on the fast path, we don't care.
    	chain.doFilter(request, response);
    }
}



private void establishProperties()
{
	if (this._propsInitialized.get()) return;

	// Threads that saw false wait here, then read the same property values again.
	synchronized (this) {
		PropertyManager.waitUntilInitialized();

		// if two threads read these right here
		// ... they'll be identical.... not a prob
		this._attemptThemeCaching = PropertyHelper.getPropertyAsBool(
			ATTEMPT_THEME_CACHING_PROP,
			ATTEMPT_THEME_CACHING_DEFAULT);

		this._processWheneverPossible = PropertyHelper.getPropertyAsBool(
			PROCESS_WHENEVER_POSSIBLE_PROP,
			PROCESS_WHENEVER_POSSIBLE_DEFAULT);

		this._setIE7Compatibility = PropertyHelper.getPropertyAsBool(
			SET_IE7_COMPATIBILITY_PROP,
			SET_IE7_COMPATIBILITY_DEFAULT);

		// Set last, so a thread that sees true also sees the three fields assigned.
		this._propsInitialized.set(true);
	}
}

private void specialIEHandlingSuperClassWouldHaveDone(ServletResponse response)
{
    if ( this._setIE7Compatibility) {
	    ((HttpServletResponse)response).addHeader("X-UA-Compatible", "IE=EmulateIE7");
    }
}

private boolean needToDoThemeProcessing(ServletRequest request)
{
    // trival case -- we only even read and update session state,
    // so we can't apply our logic to anything OTHER
    // than in an http servlet world
    if ( !(request instanceof HttpServletRequest)) return true;
    if (this._processWheneverPossible) return true;

    // processing is needed only if no cached theme could be applied
    boolean returnVal = ! this.addCachedThemeToRequest(request);
    return returnVal;
}

/**
 * Returns false when no session state exists yet or the lookup throws, which forces full theme
 * processing.
 */
private boolean addCachedThemeToRequest(ServletRequest request)
{
	boolean addedTheme = false;
	SessionScopeManager wrsStateHolder 
		= SessionScopeManager.getSessionScopeManagerIfAlreadyExists(request);
	if (wrsStateHolder != null) {
		try {
			addedTheme = ThemeManager.getThemeManager(request)
				    .addCachedThemeToRequest(request);
		}
		catch (RuntimeException e) {
			wrsStateHolder.getLog(this).log(Log.INFO, e);
		}
	}
    return addedTheme;
}

private void extractAndCacheThemeInfoFromRequest(ServletRequest request)
{
    SessionScopeManager wrsStateHolder
    	= SessionScopeManager.getSessionScopeManagerIfAlreadyExists(request);
    if (wrsStateHolder != null) {
        // only sessions created already can cache the theme
        ThemeManager.getThemeManager(request).extractAndCacheThemeInfoFromRequest(request);
    }
}

}
