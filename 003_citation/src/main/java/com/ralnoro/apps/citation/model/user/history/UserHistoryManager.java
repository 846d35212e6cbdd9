package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * User History Manager. Responsible for loading and storing user profile information data and history.
 * <p>
 * When the property 'wrs.userHistoryManager.storeInRepos' is true (the default), history is kept in the repository, optionally
 * through a caching store ('wrs.userHistoryManager.cacheReposResults'); otherwise it is kept in a file.
 */
public class UserHistoryManager
{
    public static final String PROP_STORE_IN_REPOS = "wrs.userHistoryManager.storeInRepos";
	private static final String PROP_CACHING_REPOS_STORE = "wrs.userHistoryManager.cacheReposResults";
	private static UserHistoryManager _instance = null;

    /**
     * The next getInstance builds a new manager and reads both properties again.
     */
    public static synchronized void resetInstance()
    {
        _instance = null;

    }
    
    private final boolean _storeInRepos;
    private final HistoryStoreInterface _storeImpl;
    private boolean _cachingReposImpl;

    private UserHistoryManager()
    {
    	super();
    	_storeInRepos = PropertyHelper.getPropertyAsBool(PROP_STORE_IN_REPOS, true);
    	_cachingReposImpl = PropertyHelper.getPropertyAsBool(PROP_CACHING_REPOS_STORE, true);
    	
    	// The store is chosen once per instance. The caching property matters only when storing in
    	// the repository.
    	if (isStoreInRepos())
    	{
    		if (_cachingReposImpl)
    		{
    			_storeImpl = new HistoryStoreMetadataCachingImpl();
    		}
    		else
    		{
    			_storeImpl = new HistoryStoreMetadataImpl();
    		}
    	}
    	else
    	{
    		_storeImpl = new HistoryStoreFileImpl();
    	}
    	
    }
    
    public boolean isStoreInRepos()
    {
        return _storeInRepos;
    }

    public static synchronized UserHistoryManager getInstance()
    {
        if (null == _instance)
        {
        	_instance = new UserHistoryManager();
        }
        return _instance;
    }

    /**
     * Stores the session's user information if it is allowed and has changed.
     * 
     * @param scopeManager
     */
    public void store(SessionScopeManager scopeManager)
    {
        if (null == scopeManager)
        {
            return;
        }
        if (!scopeManager.getCapabilities().isSavePrefsAndHistoryAllowed())
        {
            return;
        }
        // Wraps the session's current preferences and histories, so its dirty state is theirs.
        UserInformation myInfo = new UserInformation(scopeManager);
        if (!myInfo.isDirty())
        {
            return;
        }
        // The flags are cleared before writing, so a later call with no new changes does not write
        // again, whatever the outcome of this store.
        myInfo.clearDirty();
        _storeImpl.store(myInfo, scopeManager);
    }

    public void load(SessionScopeManager theScopeManager)
    {
        if (null == theScopeManager)
        {
            return;
        }
        UserInformation info = null;
        
        info = _storeImpl.load(theScopeManager);
        if (null != info)
        {
            // Installs the loaded or default objects into the session.
            info.associate(theScopeManager);
        }

    }

}
