/*
 * Caches report descriptions keyed by citation URL, holding at most 20 entries for up to 15
 * minutes each. A lookup that misses goes through the inner loader, which fetches the file from
 * the repository and reads its description. Callers always get a copy of the cached object. A
 * listener registered with the repository evicts the entry for a changed URL on every change code
 * other than add and change, and drops expired entries on timer notices.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;

public class ReportDescriptionCache extends LoadingCacheBase {
	private static final int   	MAX = 20;						//Max Cache Size
	
	private CitationRepositoryInterface _repos;
	private Log 	_log;
	
	ReportDescriptionCache(CitationRepositoryInterface repos) {
		// The loader is an inner class that needs this instance, which cannot be referenced in the
		// super call, so null is passed and the loader is set on the next line.
		super("ReportDescriptionCache", null);
		setLoader(new ReportDescriptionCacheLoader());
		setMaxAgeSec(15 * 60);
		this._repos = repos;
		// The log must be set before the listener is registered, because both inner classes write
		// to it.
		_log = repos.getSessionManager().getLog(this);
		
		repos.addListener(new ChangeListener());
		
		setMaxSize(MAX);
	}

public ReportDescription getReportDescription(CitationUrl url) throws CitationRepositoryException {
	ReportDescription rd;
	try {
		rd = (ReportDescription)getOrLoadObject(url, null, null);
	} catch (Exception ex) {
		// A CitationRepositoryException found as the cause is rethrown unchanged; any other
		// failure is wrapped as OPERATION_FAILED with the URL text.
		Throwable t = ex.getCause();
		if (t instanceof CitationRepositoryException)
			throw (CitationRepositoryException)t;
		else
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ex, url.toString());
	}
	return new ReportDescription(rd); //Always copy to allow user to change without cache issues.
}

public void remove(CitationUrl url) {
	removeObject(url);
}

/**
 * Lets package code seed an entry directly, without a repository load.
 */
void putReportDescription(CitationUrl url, ReportDescription rd) {
	putObject(url, rd);
}

	/* (non-Javadoc)
	 * For Loading Cache
	 */
	class ReportDescriptionCacheLoader implements CacheLoaderInterface {
	    public Object loadObject(Object key, Object userData) throws CacheLoaderException, ClassCastException {
	    	
	    	_log.log(Log.INFO, "ReportDescriptionCache load: ", key);
	    	// The detailed dump is built only when debug output is on.
	    	if (_log.willLog(Log.DEBUG)) {
	    		_log.log(Log.DEBUG, "Contents prior to load [", toStringDetailed(), "]");
	    	}
	    	
	        CitationUrl url = (CitationUrl)key;
	        ReportDescription rd;
	        try {
    			CitationFileInterface f = _repos.getFile(url);	    			
	        	// RRBasedCitationFile instances are read through their internal getter; every
	        	// other file type uses the public one.
	        	rd = (f instanceof RRBasedCitationFile)? ((RRBasedCitationFile)f).getReportDescriptionInternal(): f.getReportDescription();
	        } catch (Exception ex) {
	        	throw new CacheLoaderException(ex, key.toString());
	        }
	        return rd;
	    }
	}

	/**
	 * For individual listeners to this instance that want to be informed regarding
	 * 	changes
	 */
	class ChangeListener implements RepositoryChangeInterface {
		public void updateCache(RepositoryChangeData change) {
			_log.log(Log.DEBUG, "updateCache(", change, ")");				
			// Add and change leave the entry cached; every other code falls to the default and
			// evicts it.
			switch(change.getChangeCode()) {
			case RepositoryChangeData.C_ADD:
			case RepositoryChangeData.C_CHANGE:
				break;
			case RepositoryChangeData.C_MOVE:
			case RepositoryChangeData.C_RENAME:
			default:
				remove(change.getUrl());
				break;
			}	
		}
		public void noticeTimeEvent(RepositoryChangeData change) {
			removeStaleEntries();			
		}
	}

}
