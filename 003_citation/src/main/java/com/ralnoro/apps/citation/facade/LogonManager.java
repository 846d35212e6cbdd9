package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;

/**
 * This class is used by the Citation Facade application and is an extension of
 * the LogonManagerBase class.
 * 
 * When the Facade is used in web applications, the LogonManager used for that
 * purpose is the WebLogonManager. The WebLogonManager has the ability to track
 * the session life-cycle using a HttpSession. Since the HttpSession does not
 * exist in a desktop scenario, the HttpSession is set to null.
 */
public class LogonManager extends LogonManagerBase
{

    /**
     * Both static entry points run the facade bootstrap before they use the platform services.
     */
    public static void resetPlatformServices(boolean allowReset) throws CitationException
    {
        initCitationFromFacade();
        PFSFactory.getHelper().resetPlatformServices(allowReset);
    }

    public static void initStandaloneDesktopPlatformServices() throws CitationException
    {
        initCitationFromFacade();
        PFSFactory.getHelper().initStandaloneDesktopPlatformServices();
    }

    public LogonManager(SessionContextInterface sci) throws IllegalArgumentException
    {
        // A desktop logon has no HttpSession. The base constructor rejects a null sci.
        super(sci, (HttpSession) null);
    }

    /**
     * Stand-alone logon by user name only. No session context is kept.
     */
    public LogonManager(final String userName)
    {
        super(userName);
    }

    /**
     * Overridden to make the package-level base method public.
     */
    @Override
    public SessionScopeManager getSessionScopeManager() throws CitationLogonException
    {
        return super.getSessionScopeManager();
    }

    @Override
    void ensureInitCitationFromFacade()
    {
        initCitationFromFacade();
    }

    static private boolean _initted = false;

    /**
     * Once the flag is set, later calls skip Bootstrap.initFromFacade. This flag is separate from
     * the one in WebLogonManager.
     */
    static void initCitationFromFacade()
    {
        if (!_initted)
        {
            Bootstrap.initFromFacade();
        }
        _initted = true;
    }
}
