package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;

/**
 * All code that needs to deal with the generated SDK repository code should use this class
 * to get one of the standard repository entry objects that our adapters work with.
 */
public class AdapterFactory
{   
	/**
	 * Returns the repository that the current user is using.
	 * 
	 * @param sessionManager the session manager to obtain the repository from
	 * @return instance of CitationRepositoryInterface
	 * @throws CitationRepositoryException 
	 */
	public static CitationRepositoryInterface getRepository(SessionScopeManager sessionManager) throws CitationRepositoryException
	{
		// The session's stored repository is returned as is; validation and creation only run when
		// none is stored yet.
		CitationRepositoryInterface retval = (CitationRepositoryInterface)sessionManager.getRepository();
		
		if (retval!=null)
			return retval;
			
        // Only reached when a new repository must be built: a null session manager gives
        // BAD_PARAMETER and a logged-off user gives NOT_LOGGED_ON.
        validate(sessionManager);
        
        // create a repository object through the multiple repository manager
        synchronized(sessionManager.getLocks().getRepositoryLock())
        {
            retval = MultiReposMgr.getMultiReposMgr(sessionManager).getRepository();
            sessionManager.setRepository(retval);
        }

		return retval;
	}

	/**
	 * Returns the file object for the given SDK entry.
	 * 
     * @param sessionManager the current session manager
     * @param e the SDK entry to wrap up in an object
     * @return CitationFileInterface the entry adapted to the citation model
	 * @throws CitationRepositoryException if the entry's URL cannot be obtained
	 */
	public static CitationFileInterface getFile(SessionScopeManager sessionManager, EntryInterface e) throws CitationRepositoryException
	{
	    CitationRepositoryInterface cri = getRepository(sessionManager);

        CitationFileInterface cfi = null;
        try
        {
        	// Any RepositoryException from reading the entry's location or looking it up becomes
        	// OPERATION_FAILED with a fixed message.
        	cfi = cri.getFile(new CitationUrl(e.getLocationUrl()));
        }
        catch(RepositoryException re)
        {
        	throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, 
        			"Unexpected problem obtaining URL");
        }
        return cfi;
	}	

	
    /**
     * @return CitationEntryInterface
     */
    public static CitationEntryInterface getEntry(CitationUrl url, SessionScopeManager sessionManager) throws CitationRepositoryException
    {
        return getRepository(sessionManager).getEntry(url);
    }
    
    /**
     * @return CitationFileInterface corresponding to provided URL
     */
    public static CitationFileInterface getFile(CitationUrl url, SessionScopeManager sessionManager) throws CitationRepositoryException
    {
        return getRepository(sessionManager).getFile(url);
    }
    /**
     * @return CitationDirectoryInterface corresponding to provided URL
     */
    public static CitationDirectoryInterface getDirectory(CitationUrl folderUrl, SessionScopeManager sessionManager) throws CitationRepositoryException
    {
        // false means an existing folder is only looked up; createDirectory passes true to have it
        // created when missing.
        return getRepository(sessionManager).getDirectory(folderUrl, false);
    }
    /**
     * @return CitationDirectoryInterface corresponding to provided URL, created if needed
     */
    public static CitationDirectoryInterface createDirectory(CitationUrl url, SessionScopeManager sessionManager) throws CitationRepositoryException
    {
        return getRepository(sessionManager).getDirectory(url,true);
    }
    
    /**
     * Validate that a currently valid user sessionManager id has been provided.
     * @param sessionManager
     * @throws CitationRepositoryException
     */
    private static void validate(SessionScopeManager sessionManager) throws CitationRepositoryException
    {
        if (null == sessionManager)
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,"Illegal null SessionScopeManager toAdapterFactory");
        
        if (!sessionManager.isLoggedOn())
        {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_LOGGED_ON, 
            "User is not logged on - cannot access repository");
        }
    }
}
