package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;

/**
 * Used to keep track of all banner image URLs for this user's repository,
 * so we do not have to query the repository each time we really need them.
 */
class BannerImageUrlCache extends LoadingCacheBase implements CacheLoaderInterface
{
	/**
	 * Shared zero-length result returned when loading fails, so callers never get null.
	 */
	private static final CitationUrl[] EMPTY_URLS = new CitationUrl[0];
	
	/**
	 * Lifetime of cached entries in minutes, read once when the class loads. The default of 10
	 * gives setMaxAgeSec(600).
	 */
	private static final int CACHE_AGE_MIN = PropertyHelper.getPropertyAsInt("wrs.bannerImageUrlCache.timeoutMinutes", 10);
	
	/**
	 * Constructs the cache, acting as its own loader
	 */
	BannerImageUrlCache()
	{
		// No loader can be given here because the object itself is the loader, so it is set after
		// super() returns.
		super("BannerImageUrl cache", null);
		setLoader(this);
		setMaxAgeSec( CACHE_AGE_MIN * 60);
	}


    /**
     * Returns the entire set of banner images, using the BaseRepository.getBannerImageUrlsForCache()
     * method as the Cache Loader as needed.
     * @param key cache key
     * @param repos repository to load from
     * @return CitationUrl array containing results
     */
	public synchronized CitationUrl[] get(String key, CitationRepositoryInterface repos)
	{
        CitationUrl[] bannerImageUrls;
        
        try 
        {
            // The repository is passed as the loader parameter. Any CacheLoaderException is logged
            // and turned into EMPTY_URLS.
            bannerImageUrls = (CitationUrl[])getOrLoadObject(key, repos, repos.getSessionManager().getLocale());
        }
        catch(CacheLoaderException cle)
        {
        	SessionScopeManager sessionManager = repos.getSessionManager();
        	sessionManager.getLog(this).log(Log.WARN,
        			sessionManager.getL10N().getString("wrs.model.repository.adapter.bannerImagesMissing.txt"));  // $NON-NLS-1$ $NON-NLS-2$
            bannerImageUrls = EMPTY_URLS;
        }
        
        return bannerImageUrls;
	}	
	
	/**
	 * Loads the banner image URLs from the repository passed as parameter
	 */
	public Object loadObject(Object key, Object parameter) throws CacheLoaderException, ClassCastException
	{

	    // The loader parameter must be a BaseRepository. Any other repository type fails with
	    // ClassCastException.
	    BaseRepository br = (BaseRepository)parameter;
	    try
        {
            return br.getBannerImageUrlsForCache();
        }
        catch(CitationRepositoryException cre)
        {
        	throw new CacheLoaderException(cre,
        			br.getSessionManager().getL10N().getString("wrs.model.repository.adapter.reposErrorBannerImages.txt")); //$NON-NLS-1$
        }
	}
}
