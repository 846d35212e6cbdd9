/*
 * Loads and stores a user's UserInformation through streams that subclasses supply, as XML (the
 * default) or with Java object serialization, chosen once from a system property. Both load and
 * store hold a persistence lock keyed by the user's effective name. load returns a non-null
 * UserInformation with its dirty flags cleared, and falls back to one built from the session when
 * nothing can be read. Read and write failures are logged rather than rethrown, and streams are
 * closed through quiet helpers that ignore close errors.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;

import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * History store based on streams. Subclasses supply the stream to read from and the stream to write to; the user
 * information is stored either as XML or through Java object serialization.
 * <p>
 * Loading and storing are synchronized on a per-user persistence lock.
 */
abstract class HistoryStoreStreamBase implements HistoryStoreInterface
{
    /**
     * Read once at class load, with a default of true. HIST_FILE_NAME is computed from it during
     * static initialisation, so changing this field later switches the format but not the file
     * name.
     */
    protected static boolean USE_XML_STORAGE = PropertyHelper.getPropertyAsBool("wrs.useHistory.useXML", true);
    
    /**
     * This relies on USE_XML_STORAGE being initialised first, which textual order guarantees. With
     * the property unset, the name is "WRS_User_History.xml".
     */
    private static final String HIST_FILE_NAME = USE_XML_STORAGE? "WRS_User_History.xml":"WRS_User_History"; //$NON-NLS-1$

    protected String getHistFileName()
    {
        return HIST_FILE_NAME;
    }



    /*
     * @see com.ralnoro.apps.citation.model.user.history.HistoryStoreInterface#load(com.ralnoro.apps.citation.model.user.SessionScopeManager)
     */
	public UserInformation load(SessionScopeManager scopeManager)
	{
		// Fetched before the null check because the exception message itself is localised. getL10N
		// falls back to L10N.getL10N with a null locale when there is no session.
		L10N l10N = getL10N(scopeManager);
		
        if (scopeManager == null)
        {
            throw new IllegalStateException(l10N.getString("wrs.user.history.no.session.txt")); //$NON-NLS-1$
        }
        Log log = getLog(scopeManager);
        UserInformation result = null;
        InputStream in = null;
        // When the session may not persist preferences, nothing is read and the defaults below are
        // used.
        if (scopeManager.getCapabilities().isSavePrefsAndHistoryAllowed())
        {
            // Keyed by the effective user name, the same name-based key that store uses through
            // theInfo.getLock(), so a load and a store for one user don't overlap.
            synchronized (UserInformation.getLock(scopeManager))
            {
                try
                {      
                    in = getInputStream(scopeManager);
                    if (null == in)
                    {
                        log.log(Log.INFO, "No user preferences to load...using defaults"); //$NON-NLS-1$
                       
                    }
                    else
                    {
                        if (USE_XML_STORAGE)
                        {
                            // Only the parsed element is needed afterwards. Clearing in right
                            // after this call means the finally block will not close this stream.
                            ElementInterface historicUser = ElementFactory.getSAXElementFactory().createTopElement(in);
                            in = null;
                            result = new UserInformation(scopeManager,  historicUser);
                        }
                        else
                        {
                            in = new ObjectInputStream(in);
                            // Wrapping replaces in, so the finally block closes the
                            // ObjectInputStream, which also closes the subclass's stream.
                            result = (UserInformation)((ObjectInputStream)in).readObject();
                        }
                        log.log(Log.DEBUG, "loaded ", result); //$NON-NLS-1$
                    }
                }
                catch (InvalidClassException ex)
                {
                    // A stored object whose class version no longer matches is logged at INFO
                    // only. Like any other failure, it leaves result null so defaults are built
                    // below.
                    log.log(Log.INFO, l10N.processFormat("wrs.model.user.history.oldVersion.fmt.txt", ex)); 
                }
                catch (Exception ex)
                {
                    log.log(Log.WARN, l10N.processFormat("wrs.model.user.history.read.fmt.txt", ex)); 
                }
                finally
                {
                    close(in);
                }
            }
        }
        else
        {
            log.log(Log.INFO, "ABORTING Pref load - no preference/history allowed for this user...using defaults"); //$NON-NLS-1$
        }
        // This covers no stream, disallowed persistence and every caught failure: the session's
        // current objects become the result.
        if (null == result)
        {
            result = new UserInformation(scopeManager);
        }

        // Marks freshly loaded or default data as unchanged, so UserHistoryManager.store skips
        // writing until something is modified.
        result.clearDirty();
        return result;
	}




	/*
     * @see com.ralnoro.apps.citation.model.user.history.HistoryStoreInterface#store(com.ralnoro.apps.citation.model.user.history.UserInformation, com.ralnoro.apps.citation.model.user.SessionScopeManager)
     */
	public void store(UserInformation theInfo, SessionScopeManager scopeManager)
	{
	    if (theInfo == null)
	    {
	        throw new IllegalStateException("Cannot proceed without a history object"); //$NON-NLS-1$
	    }
	    
	    // getLog and getL10N tolerate a null session, so logging still works then.
	    Log log = getLog(scopeManager);
	    L10N l10N = getL10N(scopeManager);
		
		OutputStream out = null;
        // scoped per user
		synchronized (theInfo.getLock())
		{
		    try
	        {
	            log.log(Log.INFO, "Saving user preferences"); //$NON-NLS-1$
	            out = getOutputStream(scopeManager);
	            // A null stream means there is nowhere to save. For a public user this is reported
	            // at INFO, and the message text is only looked up if INFO would be logged. For
	            // anyone else it is a WARN about a missing home folder.
	            if (null == out)
	            {
                    int level = Log.INFO;
                    String whichMsg=null;
                    if (scopeManager.isPublicUser()) // public user?
                    {
                        if (log.willLog(level)) // lazy about content creation
                        {
                            whichMsg = l10N.getString("wrs.model.user.history.failurePublicUser.txt"); //$NON-NLS-1$
                        }
                    }
                    else
                    {
                        level = Log.WARN;
                        whichMsg = l10N.getString("wrs.model.user.history.failureMissingHomeFolder.txt"); //$NON-NLS-1$
                    }
                    log.log(level, whichMsg); 
	            }
                else if (USE_XML_STORAGE)
                {
                    theInfo.writeXML(out);
                }
	            else
	            {
	                // Reassigning out makes the finally block close the ObjectOutputStream, which
	                // flushes its buffered data into the underlying stream before closing it.
	                out = new ObjectOutputStream(out);
	                ((ObjectOutputStream)out).writeObject(theInfo);
	                log.log(Log.DEBUG, "saved: ", theInfo); //$NON-NLS-1$
	            }
	        }
	        catch (Exception e)
	        {
	            // Any exception from opening or writing is logged at WARN and not rethrown, so
	            // callers cannot tell a failed save from a successful one.
	            log.log(Log.WARN, l10N.processFormat("wrs.model.user.history.fmt.txt", e)); 
	        }
	        finally
	        {
	            close(out);
	        }
        }
	}

	
	/**
	 * Null-safe close that swallows errors, so cleanup in a finally block never replaces the
	 * outcome of the load or store.
	 */
	private void close(OutputStream savedOutput)
	{
	    if (null != savedOutput)
        {
    
            try
            {
                savedOutput.close();
            }
            catch (Exception ignoreIt)
            {
                // ignored
            }
        }
	   
	}
	private void close(InputStream closeStream)
	{
	    if (null != closeStream)
        {
    
            try
            {
                closeStream.close();
            }
            catch (Exception ignoreIt)
            {
                // ignored
            }
        }
	   
	}

	/**
	 * Returns null when there is nothing to read; load then builds defaults.
	 */
	abstract InputStream getInputStream(SessionScopeManager scopeManager);

	/**
	 * Returns null when there is nowhere to write; store then logs instead of saving.
	 */
	abstract OutputStream getOutputStream(SessionScopeManager scopeManager);
	
	
	Log getLog(SessionScopeManager scopeManager)
	{
		// Without a session, a session-independent log is used.
		return (scopeManager == null)? SessionScopeManager.getLogWOSession(this):scopeManager.getLog(this);
	}

	L10N getL10N(SessionScopeManager scopeManager)
	{
		return (null == scopeManager)? L10N.getL10N((Locale)null): scopeManager.getL10N();
	}


	
}
