/*
 * Web variant of the facade logon manager. The base constructor runs the web bootstrap once and
 * checks the session context; a real HttpSession then gets a temp-directory memento stored under
 * SESSION_KEY. Recording that memento calls getSessionScopeManager, so constructing with a real
 * session logs on at once. The stub session used by the one-argument constructor skips tracking
 * and defers logon to the first getWebSession call.
 */
package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;

/**
 * This class is the LogonManagerBase for web applications; it tracks the
 * session through a HttpSession.
 */
public class WebLogonManager extends LogonManagerBase
{
    /**
     * Class.toString puts "class " before the fully qualified name, which gives the attribute key.
     */
    public static final String SESSION_KEY = WebLogonManager.class.toString();

    public WebLogonManager(SessionContextInterface sci, HttpSession httpSession) throws IllegalArgumentException
    {
        super(sci, httpSession);

        // This check runs only after the base constructor, so the bootstrap and the
        // session-context check happen first.
        if (httpSession == null)
        {
            throw new IllegalArgumentException("Null HttpSession is not permitted");
        }
        else if (!(httpSession instanceof StubHttpSession))
        {
            addToHttpSessionTrackingDirectly(httpSession);
        }
    }
    
    public WebLogonManager(SessionContextInterface sci) throws IllegalArgumentException
    {
        this(sci, new StubHttpSession());
    }
    
    /**
     * Sets the name of the software component using this code.
     * 
     * @return the value returned by PropertyManager.presetProperty
     */
    public static String setSoftwareComponentName(final String scName)
    {
        return PropertyManager.presetProperty("wrs.softwareComponentName", scName, true);
    }

    public Object getWebSession() throws CitationLogonException
    {
        return getSessionScopeManager();
    }

    @Override
    public synchronized void dispose()
    {
        super.dispose();
    }

    /**
     * The class-level lock keeps concurrent constructors from bootstrapping twice; this flag is
     * separate from the one in LogonManager.
     */
    static synchronized void initCitationFromFacade()
    {
        if (!_initted)
        {
            Bootstrap.initFromWebFacade();
        }

        _initted = true;
    }

    @Override
    void ensureInitCitationFromFacade()
    {
        initCitationFromFacade();
    }

    public synchronized void addToHttpSessionTrackingDirectly(HttpSession httpSession)
    {
        Object trackedSession = httpSession.getAttribute(SESSION_KEY);
        Object trackedSessionAfter = addToHttpSessionTrackingIndirectly(trackedSession);

        // Writes only when the value changed by identity. A null result replaces an existing
        // attribute with null, which the servlet API treats as removal.
        if (trackedSession != trackedSessionAfter)
        {
            httpSession.setAttribute(SESSION_KEY, trackedSessionAfter);
        }
    }
    
    public synchronized Object addToHttpSessionTrackingIndirectly(Object trackedSession)
    {
        if (trackedSession instanceof TempFileManager.TempUserPath)
        {
            return trackedSession;
        }
        else
        {
            try
            {
                return TempFileManager.getTempDirMemento(getSessionScopeManager());
            }
            catch (Exception e)
            {
                // Logon failures propagate as IllegalStateException carrying the cause; other
                // failures are logged and null is returned.
                if (e instanceof CitationLogonException)
                {
                    throw new IllegalStateException("Logon failed", e);
                }
                getLog().log(Log.ERROR, "CONFIGURATION ERROR: WRS temp file storage is misconfigured", e);
            }
            return null;
        }
    }

    static private boolean _initted = false;

}
