package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * JspUtil contains utilities for JSPs.
 */
public abstract class JspUtil
{
    /**
     * Retrieves the HttpSession associated with the current page context.
     * Throws a RuntimeException if the page context has no session.
     *
     * @return An HttpSession.
     */
    public static HttpSession getRealSession(PageContext pageContext)
    {
        HttpSession session = pageContext.getSession();

        if (session == null)
        {
            // Should never get here, but just in case its an invalid session or no session
            L10N l10n;
            HttpServletRequest request;

            l10n = L10N.getL10N((Locale)null);
            request = (HttpServletRequest)pageContext.getRequest();
            session = request.getSession(true);

            throw new RuntimeException(l10n.processFormat("wrs.view.util.SessionNotCreatedException.fmt.txt", session)); //$NON-NLS-1$
        }

        return session;
    }

    /**
     * @return the SessionScopeManager associated with this session
     */
    public static SessionScopeManager getSessionScopeManager(
        PageContext pageContext)
    {
        return SessionScopeManager.getSessionScopeManager(getRealSession(pageContext));
    }
}
