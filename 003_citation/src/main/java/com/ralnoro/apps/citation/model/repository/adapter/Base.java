package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Base class for all objects in com.ralnoro.apps.citation.model.repository.adapter package.
 * Keeps track of the repository.
 */
class Base
{
	/**
	 * Read once when the class loads, so changing the property needs a restart to take effect.
	 */
	private static final boolean DISABLE_REPOS_LOCKING = PropertyHelper.getPropertyAsBool("citation.model.repository.disableReposLocking", false);  //$NON-NLS-1$

	static final String CREATE_DELETE_LOGGING_CONTEXT = "com.ralnoro.apps.citation.model.repository.adapter.CreateOrDelete";
	
	private CitationRepositoryInterface _repos;
	private String _name = null;
	
	private Log _log = null;
	
	protected Base(CitationRepositoryInterface repos)
	{
		_repos = repos;
	}
	
	protected void setName(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}
	
	protected void setRepos(CitationRepositoryInterface repos)
	{
		_repos = repos;
	}
	
	protected CitationRepositoryInterface getRepos()
	{
		return _repos;
	}
	
	protected MultiReposMgr getMultiReposMgr() throws CitationRepositoryException
	{
		return MultiReposMgr.getMultiReposMgr(getSessionManager());
	}
	
	EntryCache getEntryCache()
	{
		// Only works when the repository is a BaseRepository; any other type throws
		// ClassCastException.
		return((BaseRepository)getRepos()).getEntryCache();
	}
	
    ///////////////////////
	protected final Object getLock()
	{
        if (DISABLE_REPOS_LOCKING)
        {   // repository locking disabled: hand out a private lock
            // A new object on each call means callers that synchronize on it never exclude one
            // another.
            return new Object();
        }
        else
        {
        	return getSessionManager().getLocks().getRepositoryLock();
        }
	}
	
	/**
	 * If the passed-in URL is not null and is not 9.2-format, 
	 * this method converts it for you
	 * @param url null or any CitationUrl object
	 * @throws CitationRepositoryException if conversion fails
	 */
	protected void ensure92Url(CitationUrl url) throws CitationRepositoryException
	{
		if (url != null && !url.is92Converted())
		{
			// The URL is converted in place, so the caller's object is changed.
			url.convertTo92(getSessionManager());
		}
	}
	
	/**
	 * @return Returns the sessionManager.
	 */
	public SessionScopeManager getSessionManager()
	{
		SessionScopeManager retval = null;
		CitationRepositoryInterface repos = getRepos();
		// Returns null when no repository has been set yet.
		if (null != repos)
		{
			retval = repos.getSessionManager();
		}
		
		return retval;
	}
	
	protected int getSessionNum()
	{
		// -1 means there is no session manager.
		int retval = -1;
		if (null != getSessionManager())
		{
			retval = getSessionManager().getSessionNum();
		}
		
		return retval;
	}
	
	/**
	 * Convenience method to get to the L10N support for the current user.
	 * @return L10N object
	 */
	protected L10N getL10N()
	{
	    return L10N.getL10N(getSessionManager());
	}
	
    /**
     * Convenience method for throwing an exception indicating that the user 
     * has cancelled the current action. If the user has not cancelled, no
     * exception shall be thrown.
     * @param msg to use in exception if user cancelled
     * @throws CitationRepositoryException
     */
    protected void throwIfCancelled(String msg) throws CitationRepositoryException
    {
        if (getSessionManager().getProgressUpdateInterface().isCancelled())
        {
            getLog().log(Log.INFO, "User Cancel Noted, throwing suitable exception");
            CitationRepositoryException cce = new CitationRepositoryException(CitationRepositoryException.CANCELLED, msg);
            // Setting the flag keeps isCancelled true, and any exception that later wraps this one
            // with a reason code is forced to CANCELLED.
            cce.setCancelled(true);
            throw cce;        
        }
    }

	///////////////////////
	protected Log getLog()
	{
		if (null == _log)
		{
			// The log is fetched on first use and reused afterward, so a session manager must
			// exist by then.
			_log = getSessionManager().getLog(this);
		}
		
		return _log;
	}
	
	protected Log getCreateDeleteLog()
	{
		// Create and delete events from every adapter class share this one logging context.
		return getSessionManager().getLog(CREATE_DELETE_LOGGING_CONTEXT);
	}
}
