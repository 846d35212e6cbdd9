/*
 * Bundles a session's user preferences, persisted history and report history with the effective
 * user name, as the unit HistoryStoreStreamBase loads and stores. It is built either from the
 * session's current objects or from a parsed XML element, and associate pushes the parts back into
 * a session. Dirty tracking spans all three parts: isDirty is true if any of them is dirty, and
 * clearDirty resets all of them. getLock maps the user name to a persistence lock so reads and
 * writes for one user are serialized.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.Locks;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.io.IOException;
import java.io.OutputStream;

/**
 * UserInformation wrapper for: User Preferences, User Persisted History & scoped Report History. In <b>XML serialization mode </b>
 * this object is translated to XML for storing and built back from the XML element when loading. For <b>Object serialization</b>
 * mode, the object graph is written with HistoryStoreStreamBase.
 */
public class UserInformation
{
    private UserPreferences _userPreferences;
    private UserHistory _userHistory;
    private ReportHistory _reportHistory;
    /**
     * Effective logon name used as the lock key; associate refreshes it.
     */
    private String _actualUser;

    static final long serialVersionUID = -6737879837208349931L;
    public static final String MY_XML_ELEMENT_NAME = "UserInformation";
    
    /**
     * Takes the three parts as the session currently holds them; a null session is rejected with
     * IllegalStateException.
     */
    UserInformation(SessionScopeManager theScopeManager)
    {
        if (null == theScopeManager)
        {
            throw new IllegalStateException();
        }
        _userPreferences = theScopeManager.getUserPreferences();
        _userHistory = theScopeManager.getUserHistory();
        _reportHistory = theScopeManager.getReportHistory();
        _actualUser = determineActualUserName(theScopeManager);
    }

    /**
     * Leaves all four fields null; isDirty, clearDirty and writeXML need them set first.
     */
    UserInformation()
    {
    }

    /**
     * Builds the user information from its XML element; parts that cannot be read fall back to defaults.
     */
    UserInformation(SessionScopeManager theScopeManager,ElementInterface theEIUserInformation)
    {
        
        // Each section is parsed in its own try. A missing child or a parse error in one section
        // is logged at WARN and replaced by that section's createDefault, without losing the other
        // two.
        try
        {
            ElementInterface history = theEIUserInformation.getChildElements("UserHistory").get(0);
            this._userHistory = new UserHistory(theScopeManager, history);
        }
        catch (Exception e)
        {
            theScopeManager.getLog(UserInformation.class).log(Log.WARN, "user history:", e);
            this._userHistory = UserHistory.createDefault(theScopeManager);
        }
        
        try
        {
            ElementInterface node = theEIUserInformation.getChildElements("UserPreferences").get(0);
            this._userPreferences = new UserPreferences(theScopeManager, node);
        }
        catch (Exception e)
        {
            theScopeManager.getLog(UserInformation.class).log(Log.WARN, "user preferences:", e);
            this._userPreferences = UserPreferences.createDefault(theScopeManager);
        }
        
        try
        {
            ElementInterface report = theEIUserInformation.getChildElements("ReportHistory").get(0);
            this._reportHistory = new ReportHistory(theScopeManager, report);
        }
        catch (Exception e)
        {
            theScopeManager.getLog(UserInformation.class).log(Log.WARN, "report history:", e);
            this._reportHistory = ReportHistory.createDefault(theScopeManager);
        }
        
        
        // Taken from the session rather than from the XML, so the lock key always reflects the
        // current logon.
        _actualUser = determineActualUserName(theScopeManager);
    }
    
    private static String determineActualUserName(SessionScopeManager theScopeManager)
    {
        return theScopeManager.getLogonCredential().getEffectiveName();
    }

    void clearDirty()
    {
        _userPreferences.setDirty(false);
        _userHistory.setDirty(false);
        _reportHistory.setDirty(false);
    }

    void associate(SessionScopeManager theScopeManager)
    {
        if (null == theScopeManager)
        {
            throw new IllegalArgumentException();
        }
        // Replaces the session's parts with these; UserHistoryManager.load calls this after the
        // store has read them.
        theScopeManager.setUserPreferences(_userPreferences);
        theScopeManager.setUserHistory(_userHistory);
        theScopeManager.setReportHistory(_reportHistory);
        // Recomputed so the lock key matches the session this information now belongs to.
        _actualUser = theScopeManager.getLogonCredential().getEffectiveName();
    }

    /**
     * Public route to the package-private session constructor.
     */
    public static UserInformation debugConstruct(SessionScopeManager theScopeManager)
    {
        return new UserInformation(theScopeManager);
    }

    Object getLock()
    {
        // Same name-based key as the static variant, so store and load for one user request the
        // lock for the same name.
        return Locks.getPersistenceLock(getAcutalUser());
    }

    static Object getLock(SessionScopeManager theScopeManager)
    {
        return Locks.getPersistenceLock(determineActualUserName(theScopeManager));
    }

    public boolean isDirty()
    {
        // A change in any one part is enough to make the whole bundle worth saving.
        return _reportHistory.isDirty() || _userHistory.isDirty() || _userPreferences.isDirty();
    }

    public UserPreferences getUserPreferences()
    {
        return _userPreferences;
    }

    public UserHistory getUserHistory()
    {
        return _userHistory;
    }

    public ReportHistory getReportHistory()
    {
        return _reportHistory;
    }

    public String getAcutalUser()
    {
        return _actualUser;
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer(100);
        result.append("\nUserInformation:\n\t");
        result.append(getUserPreferences());
        result.append("\n\t");
        result.append(getUserHistory());
        result.append("\n\t");
        result.append(getReportHistory());
        return result.toString();
    }

    void writeXML(OutputStream theOut) throws IOException
    {
        WritableXMLElement xmlElement = getXmlWritableElement();
        xmlElement.write(theOut);
    }

    private WritableXMLElement getXmlWritableElement()
    {
        // The children are written as history, preferences and report history. The XML constructor
        // looks them up by name, so their order does not matter for loading.
        WritableXMLElement result = new WritableXMLElement(MY_XML_ELEMENT_NAME);
        result.addChildElement(_userHistory.getXmlWritableElement());
        result.addChildElement(_userPreferences.getXmlWritableElement());
        result.addChildElement(_reportHistory.getXmlWritableElement());
        return result;
    }
}
