package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;

/**
 * This class is the Facade common LogonManager. It contains the common utility
 * methods and allows exposure of the sub-system-shared features without having
 * to expose utilities to the client application. It uses a template method
 * pattern with the LogonManager and WebLogonManager subclasses.
 */
abstract class LogonManagerBase
{

    /**
     * The bootstrap runs before the null check, so it happens even when this constructor throws.
     */
    public LogonManagerBase(SessionContextInterface sci, HttpSession httpSession) throws IllegalArgumentException
    {
        _httpSession = httpSession;
        ensureInitCitationFromFacade();
        if (sci == null)
        {
            throw new IllegalArgumentException("sessionContext must be non-null");
        }

        _sessionContext = sci;
        _standAloneUserName = null;
    }

    /**
     * Call initCitationFromFacade on the subclass of this class.
     */
    abstract void ensureInitCitationFromFacade();

    /**
     * A non-null user name selects logonUserFromDisconnectedFacade. With a null name, both fields
     * are null and logonUserFromFacade receives a null context.
     */
    public LogonManagerBase(final String userName)
    {
        ensureInitCitationFromFacade();
        _sessionContext = null;
        _standAloneUserName = userName;
    }

    /**
     * Logs on at the first call and returns the resulting session manager.
     */
    synchronized SessionScopeManager getSessionScopeManager() throws CitationLogonException
    {
        Log l = getLog();

        // Logon is lazy and done once. If the logon call throws, the field stays null and the next
        // call tries again.
        if (_sessionManager == null)
        {
            // synchronized so that concurrent request threads block until
            // the logon is complete

            l.log(Log.INFO, "Initiating Facade Logon...");

            CitationLogonManager clm = new CitationLogonManager(_httpSession);

            if (_standAloneUserName == null)
            {
                _sessionManager = clm.logonUserFromFacade(_sessionContext);
                l.log(Log.INFO, "...Facade logon successful: ", _sessionManager);
            }
            else
            {
                l.log(Log.INFO, "Attempting 'disconnected' logon for user '", _standAloneUserName, "'");
                _sessionManager = clm.logonUserFromDisconnectedFacade(_standAloneUserName);
            }

            // This runs after either kind of logon.
            _sessionManager.getCapabilities().setFacadeReportCapabilities();
        }
        return _sessionManager;
    }

    /**
     * Unlike logoff, this only detaches from the session context. Both clear every field
     * afterwards.
     */
    protected void dispose()
    {
        if (_sessionManager != null)
        {
            getLog().log(Log.INFO, "Facade logoff (dispose)");
            _sessionManager.disconnectFromSessionContext();
        }

        clearVars();
    }

    /**
     * Logs off the session, if any, and clears the state; errors are logged.
     */
    public synchronized void logoff()
    {
        // Errors from logoff are logged, not rethrown, so the state is cleared either way.
        try
        {
            if (_sessionManager != null)
            {
                _sessionManager.logoff();
            }
        }
        catch (Exception e)
        {
            getLog().log(Log.INFO, "ERROR logging off:", e);
        }

        clearVars();
    }

    private void clearVars()
    {
        _httpSession = null;
        _sessionContext = null;
        _sessionManager = null;
        _standAloneUserName = null;
    }

    public static String getProperty(String name)
    {
        return PropertyHelper.getProperty(name);
    }

    private SessionContextInterface _sessionContext = null;
    private SessionScopeManager _sessionManager = null;
    private String _standAloneUserName = null;
    private HttpSession _httpSession = null;

    /**
     * Before logon, or after the fields are cleared, the session-less log is used.
     */
    protected Log getLog()
    {
        if (_sessionManager != null)
        {
            return _sessionManager.getLog(this);
        }
        else
        {
            return SessionScopeManager.getLogWOSession(this);
        }
    }

}
