/*
 * Process-wide singleton cache of Holder entries, with size and age limits taken from system
 * properties. Each Holder pairs a cache key, a CitationUrl and an entity key with a
 * CachingOutputStream over a target stream. Data written through getOutputStream reaches the
 * target only when that stream is closed, and can then be reread through getInputStream, which
 * throws IllegalStateException before the close.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;

import java.io.InputStream;
import java.io.OutputStream;

class UserHistoryCache extends CacheBase
{
	
	private static final int MAX_SIZE = PropertyHelper.getPropertyAsInt("wrs.userHistoryCache.maxSize",100);
	/**
	 * Given in minutes with a default of 60, and converted to seconds in the constructor, so the
	 * default age limit is 3600.
	 */
	private static final int MAX_MINUTES = PropertyHelper.getPropertyAsInt("wrs.userHistoryCache.maxMinutes",1*60);
	
	private static final UserHistoryCache _instance = new UserHistoryCache();

	static UserHistoryCache instance()
	{
	    return _instance;
	}
	
	private UserHistoryCache()
	{
		super("UserHistoryCache");
		setMaxSize(MAX_SIZE);
		setMaxAgeSec(60*MAX_MINUTES);
	}
	
	
	public Holder getHolder(Object cacheKey)
	{
		return (Holder)getObject(cacheKey);
	}
	
	public void setHolder (Holder holder)
	{
		// Stored under the holder's own cache key, so getHolder and removeHolder must be called
		// with that same key.
		putObject(holder.getCacheKey(), holder);
	}
	
	public void removeHolder(Object cacheKey)
	{
		removeObject(cacheKey);
	}
	
	
	static class Holder
	{
	    Holder(OutputStream out, Object cacheKey,
	            CitationUrl citationUrl, String infoServiceEntityKey)
        {
	        super();
	        _out = new CachingOutputStream(out);
	        _cacheKey = cacheKey;
	        _url = citationUrl;
	        _infoServiceEntityKey = infoServiceEntityKey;
        }

	    OutputStream getOutputStream()
	    {
	    	return _out;
	    }
	    
	    InputStream getInputStream()
	    {
	    	return _out.getInputStream();
	    }

		long getUpdateTime()
		{
			// Zero until the stream has been closed; after that, the close time in milliseconds.
			return _out.getUpdateTime();
		}

		Object getCacheKey()
		{
			return _cacheKey;
		}

		String getInfoServiceEntityKey()
		{
			return _infoServiceEntityKey;
		}

		CitationUrl getUrl()
		{
			return _url;
		}



	
	    
		private CachingOutputStream _out;
		private Object _cacheKey;
		private CitationUrl _url;
		private String _infoServiceEntityKey;
	    
	}

	
}
