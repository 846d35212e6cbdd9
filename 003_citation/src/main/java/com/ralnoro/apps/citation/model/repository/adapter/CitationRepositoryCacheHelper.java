package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper for performing common repository cache operations.
 * 
 * It takes a CitationFileInterface and extracts a cache set interface.
 * It then provides common operations against the cache set.
 *
 */
public class CitationRepositoryCacheHelper 
{
    /**
     * The underlying file object.
     */
	private CitationFileInterface _file;

	/**
	 * When true, a missing cache or item gives null, false or an empty list instead of NOT_FOUND.
	 * A duplicate name on create returns the existing object instead of ALREADY_EXISTS.
	 */
	private boolean _reducedExceptionMode;
	
    public CitationRepositoryCacheHelper(CitationFileInterface file) throws IllegalArgumentException
    {
    	if (file == null)
    		throw new IllegalArgumentException("non-null repository file required");
    	_file = file;
    }
    
    /**
     * Returns this so the mode can be set in the same expression as the constructor.
     */
    public CitationRepositoryCacheHelper setReducedExceptionMode(boolean value)
    {
    	this._reducedExceptionMode = value;
    	return this;
    }
	
	public List<CacheInterface> getCaches() throws CitationRepositoryException
	{
		CacheSetInterface cacheSet = getCacheSet();
		List<CacheInterface> retval = null;
		try
		{
			// A null filter lists every cache in the set.
			retval = cacheSet.list(null);
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "getCaches()");
		}
		return retval;
	}
	
	/**
	 * @return a list of the names of all the caches associated with this file.
	 * @throws CitationRepositoryException
	 */
	public List<String> getCacheNames() throws CitationRepositoryException
	{
		try
		{ 
			List<CacheInterface> caches = getCaches();
			List<String> names = new ArrayList<String>(caches.size());
			for (CacheInterface ci : caches)
			{
				names.add(ci.getName());
			}
			return names;
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "getCacheNames()");
		}
	}
	
	/**
	 * Gets a cache from the cache set.
	 * In reduced exception mode, returns null if the cache does not exist.
	 * In all execution modes, exceptions may be raised for other failures (unrelated to 
	 * the cache's existence.)
	 * @param name of the cache to fetch
	 * @return the cache, or null if not present in reduced exception mode.
	 * @throws CitationRepositoryException
	 */
	public CacheInterface getCache(String name) throws CitationRepositoryException
	{
		CacheSetInterface cacheSet = getCacheSet();
		CacheInterface retval = null;
		try
		{
			retval = cacheSet.get(name);	
		}
		catch(RepositoryNotFoundException rnfe)
		{
			// In normal mode a missing cache is reported as NOT_FOUND, so callers must not expect
			// null.
			if (!_reducedExceptionMode)
			{
				throw new CitationRepositoryException(
						CitationRepositoryException.NOT_FOUND, rnfe, "getCache(" + name + ")");
			}
			retval = null;
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
							CitationRepositoryException.OPERATION_FAILED, re, "getCache(" + name + ")");
		}
		
		return retval;
	}
	
	/**
	 * Get an existing cache from the repository,
	 * creating it if it doesn't exist.
	 * Exceptions are raised as per createCache().
	 * @param name name of the cache to get or create
	 * @param persist whether a newly created cache is persisted
	 * @return the existing or newly created cache.
	 * @throws CitationRepositoryException
	 */
	public CacheInterface getOrCreateCache(String name, boolean persist) throws CitationRepositoryException
	{
		// Another creator can add the cache between the check and the create. createCache then
		// handles the duplicate according to the mode.
		return cacheExists(name) ? getCache(name) : createCache(name, persist);
	}	
	
	public CacheInterface createCache(String name) throws CitationRepositoryException
	{
		// Caches created through this overload are persisted.
		return createCache(name, true);
	}
		
	/**
	 * Creates a cache with the specified name.
	 * If the cache already exists, no exception will be raised in 
	 * reduced exception mode and the existing cache is returned.
	 * @param name name of cache to create
	 * @param persist whether the cache is persisted
	 * @return a reference to the specified cache. An exception may be raised
	 * if the cache exists already, depending on the execution mode.
	 * @throws CitationRepositoryException
	 */
	public CacheInterface createCache(String name, boolean persist) throws CitationRepositoryException
	{
		CacheSetInterface cacheSet = getCacheSet();
		CacheInterface retval = null;
		try
		{
			retval = cacheSet.create(name, persist);
		}
		catch(RepositoryDuplicateNameException e)
		{
			// Would occur if cache name already exists.
			if (!_reducedExceptionMode)
			{
				throw new CitationRepositoryException(
						CitationRepositoryException.ALREADY_EXISTS, e, "createCache(" + name + ")");
			}
			// In reduced mode a duplicate name returns the cache that already exists.
			retval = getCache(name);
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
						CitationRepositoryException.OPERATION_FAILED, re, "createCache(" + name + ")");
		}
		
		return retval;
	}
	
	/**
	 * Deletes a cache specified by name. A missing cache yields false.
	 * Other errors may cause exceptions.
	 * @param name
	 * @return true for a successful delete, false if the cache was not found.
	 * @throws CitationRepositoryException
	 */
	public boolean deleteCache(String name) throws CitationRepositoryException
	{
		boolean retval = false;
		try
		{
			CacheInterface ci = getCache(name);
			// In reduced mode a missing cache arrives as null. In normal mode it arrives as a
			// NOT_FOUND exception, handled in the catch below.
			if (ci == null && _reducedExceptionMode)
			{
				// not present in reduced exception mode: nothing deleted
			}
			else
			{
				if (ci!=null)
					ci.delete();
				retval = true;
			}
		}
		catch(CitationRepositoryException cre)
		{
			// A missing cache gives false in both modes, and every other failure is rethrown.
			if (CitationRepositoryException.NOT_FOUND != cre.getReasonCode())
			{
				throw cre;
			}
			retval = false;
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "deleteCache(" + name + ")");
		}
		
		return retval;
	}
	
	/**
	 * Delete a named cache item. A missing item yields false.
	 * Other errors may cause exceptions.
	 * @param ci start cache, which can be null
	 * @param name of report to remove
	 * @return true if deleted, false if the item was not found.
	 * @throws CitationRepositoryException
	 */
	public boolean deleteCacheItem(CacheInterface ci, String name) throws CitationRepositoryException
	{
		boolean retval = false;
		try
		{
			CacheItemInterface cii = getCacheItem(ci, name);
			if (cii == null)
			{
				// not present but ignoring so it is a false condition
			}
			else
			{
				if (cii!=null)
					cii.delete();
				retval = true;
			}
		}
		catch(CitationRepositoryException cre)
		{
			// As in deleteCache, NOT_FOUND gives false and every other reason code is rethrown.
			if (CitationRepositoryException.NOT_FOUND != cre.getReasonCode())
			{
				throw cre;
			}
			retval = false;
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "delteCacheItem(" + name + ")");
		}
		
		return retval;
	}
	
	/**
	 * Simple existence check method
	 * @param name of the cache to test remote existence of.
	 * @return true if the cache does exist, false if not
	 * @throws CitationRepositoryException
	 */
	public boolean cacheExists(String name) throws CitationRepositoryException
	{
		CacheSetInterface cacheSet = getCacheSet();
		boolean retval = false;
		try
		{
			retval = cacheSet.exists(name);
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "cacheExists()");
		}
		return retval;
	}
	
	
	/**
	 * Internal helper which returns the cache set for the underlying file
	 * @return the cache set
	 * @throws CitationRepositoryException
	 */
	private CacheSetInterface getCacheSet() throws CitationRepositoryException
	{
		CacheSetInterface cacheSet = null;
		try
		{
			cacheSet = _file.getImpl().getCacheSetInterface();
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "getCacheSet()");
		}
		return cacheSet;
	}
	
	/**
	 * Gets the items of a named cache.
	 * @param cache name of the cache
	 * @return the items in the cache
	 * @throws CitationRepositoryException
	 */
	public List<CacheItemInterface> getCacheItems(String cache) throws CitationRepositoryException
	{
		CacheInterface ci = getCache(cache);

		List<CacheItemInterface> retval = null;
		// In normal mode getCache throws on a missing cache, so this branch only applies in
		// reduced mode.
		if (ci == null && _reducedExceptionMode)
		{
			retval = Collections.emptyList();
		}
		else
		{
			retval = getCacheItems(ci);
		}
		
		return retval;
	}
	
	/**
	 * Convenience to get a list of objects (which may be empty)
	 * in a given cache.
	 * @param ci the cache, may be null
	 * @return the items in the given cache.
	 * @throws CitationRepositoryException
	 */
	public List<CacheItemInterface> getCacheItems(CacheInterface ci) throws CitationRepositoryException 
	{
		List<CacheItemInterface> retval = null;
		try
		{
			// A null cache gives a new, modifiable empty list, unlike the immutable empty list
			// returned in reduced mode above.
			if (ci == null)
			{   // forgiving versus ugly NPE
				retval = new ArrayList<CacheItemInterface>();
			}
			else
			{
				retval = ci.list(null);
			}
		}
		catch(RepositoryException e)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e, "getCacheItems(" + ci + ")");
		}
		
		return retval;
	}
	
	/**
	 * Gets a named item from named cache.
	 * @param cache may not be null.
	 * @param item may not be null.
	 * @return the item, or null if it doesn't exist
	 * @throws CitationRepositoryException
	 */
	public CacheItemInterface getCacheItem(String cache, String item) throws CitationRepositoryException
	{
		CacheInterface ci = getCache(cache);
		CacheItemInterface cii = null;
		if (ci == null && _reducedExceptionMode)
		{
			cii = null;
		}
		else
		{
			cii = getCacheItem(ci, item);
		}

		return cii;	
	}
	
	/**
	 * Recipient method for getCacheItem(string, string).
	 * @param ci start cache, which can be null
	 * @param name of report to get
	 * @return the named report, or null.
	 * @throws CitationRepositoryException
	 */
	public CacheItemInterface getCacheItem(CacheInterface ci, String name) throws CitationRepositoryException
	{
		CacheItemInterface retval = null;
		try
		{
			// A null cache gives null in both modes, without raising NOT_FOUND.
			if (ci == null)
			{
				retval = null;	
			}
			else
			{
				retval = ci.get(name);
			}
		}
		catch(RepositoryNotFoundException rnfe)
		{
			if (!_reducedExceptionMode)
			{
				throw new CitationRepositoryException(
						CitationRepositoryException.NOT_FOUND, rnfe, "getCacheItem(" + name + ")");
			}
			retval = null;
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, re, "getCacheItem(" + name + ")");
		}
		
		return retval;
	}
	
	public CacheItemInterface createCacheItem(CacheInterface ci, String name) throws CitationRepositoryException
	{
		CacheItemInterface retval = null;
		try
		{
			// ci must not be null; no null check is made here.
			retval = ci.create(name);
		}
		catch(RepositoryDuplicateNameException e)
		{
			// Would occur if the item name already exists.
			if (!_reducedExceptionMode)
			{
				throw new CitationRepositoryException(
							CitationRepositoryException.ALREADY_EXISTS, e, "createCacheItem(" + name + ")");
			}
			// In reduced mode a duplicate name returns the existing item.
			retval = getCacheItem(ci, name);
		}
		catch(RepositoryException re)
		{
			throw new CitationRepositoryException(
				CitationRepositoryException.OPERATION_FAILED, re, "createCacheItem(" + name + ")");
		}
		return retval;
	}

	public Log getLog()
	{
		// The log is obtained without a session because this helper keeps only the file, not a
		// session manager.
		return SessionScopeManager.getLogWOSession(this);
	}
	
	@Override
	public String toString()
	{
		return "cache handler for: " + this._file;
	}
	
}
