package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.FileDescriptionImpl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.List;

/** caching existence and other information about a "repository" item.
 * 
 * <br>
 * Cache entries expire after a configurable time, separately for the existence check
 * and for the broken references check.
 * 
 * thread safety  - note that this cache is not guaranteed to be fully up-to-date.  There are race conditions
 * if multiple cache operations on the same url happen at the same time (eg one thread adds a result, but that result
 * has been lost by another thread updating an 'old' result, etc.)  The cache is not guaranteed to be 
 * stable - the caching layer primary goal is performance.
 */

public class ReposCacheHelper  {
    public enum CacheMiss {
        lookup, //cache miss causes lookup
        ignore; //cache miss then no further lookup/processing
    }
    
    private static final int HISTORY_CACHE_AGE_SEC = PropertyHelper.getPropertyAsInt("wrs.reposCacheHelper.historyCacheAgeSec", 60 * 15);
    /**
     * The 1000L forces long arithmetic. The default 900 s becomes 900,000 ms.
     */
    private static final long HISTORY_CACHE_AGE_MSEC = HISTORY_CACHE_AGE_SEC * 1000L;
    
    private static final int BROKEN_REFERENCE_AGE_SEC = PropertyHelper.getPropertyAsInt("wrs.reposCacheHelper.brokenReferenceAgeSec", 60 * 120);
    /**
     * The default 7200 s becomes 7,200,000 ms.
     */
    private static final long BROKEN_REFERENCE_AGE_MSEC = BROKEN_REFERENCE_AGE_SEC * 1000L;
    
    /** returns the helper stored in the session, creating and storing one if needed */
    public static ReposCacheHelper getHelper(SessionScopeManager ssm) {
        // There is one helper per session. All helpers share the single SharedReposCache instance.
        ReposCacheHelper rv = (ReposCacheHelper) ssm.getReposCacheHelper();
        if (rv == null) {
            rv = new ReposCacheHelper(ssm);
            ssm.setReposCacheHelper(rv);
        }
        
        return rv;
    }
    
    
    private SessionScopeManager _ssm;
    private SharedReposCache _cache;
    
    private ReposCacheHelper(SessionScopeManager ssm) {
        super();
        
        _ssm = ssm;
        _cache = SharedReposCache.instance();
    }
    
    
    /**
     * Returns true when the url was confirmed to exist within the history age. A miss triggers a
     * repository lookup, and an expired entry is re-verified once. A missing url or a logged
     * runtime failure gives false.
     */
    public boolean historyExistenceCheck(String url) {
        if (isDisabled()) {
            return true; //ick - bad
        }
        SharedReposObjectInfo info;
        
        boolean rv = false;
        try {
            info = getInfo(url, CacheMiss.lookup);
            if (info != null) {
                // For example, a check at 1,000,000 ms with the default age stays valid until
                // 1,900,000 ms.
                rv = !expired(info.getTimeLastExistenceCheck() + HISTORY_CACHE_AGE_MSEC);
                if (!rv) {
                    //maybe it was removed and then added elsewhere ...
                    info = refresh(info, CacheMiss.lookup);
                    rv = !expired(info.getTimeLastExistenceCheck() + HISTORY_CACHE_AGE_MSEC);
                }
            }
        } catch (RuntimeException ex) {
            getLog().log(Log.WARN, ex);
        }
        
        return rv;
    }
    
    /**
     * @param url
     * @return false iff objectinfo present and its broken references check not expired 
     */
    public boolean isBrokenReferenceCheckNeeded(String url) {
        if (isDisabled()) {
            return true; //ick - bad
        }
        SharedReposObjectInfo info;
        boolean rv = true;
        try {
            // With ignore, a miss never touches the repository, and an absent entry means a check
            // is needed.
            info = getInfo(url, CacheMiss.ignore);
            if (info != null) {
                rv = expired(info.getTimeLastBrokenReferencesCheck() + BROKEN_REFERENCE_AGE_MSEC);
            }
        } catch (RuntimeException ex) {
            getLog().log(Log.WARN, ex);
        }
        
        return rv;
    }
    
    /** sets the time when broken references were last checked to now */
    public void clearBrokenReferenceCheckNeeded(String url) {
        if (isDisabled()) {
            return;
        }
        try {
            SharedReposObjectInfo info = getInfo(url, CacheMiss.lookup);
            if (info != null) {
                // Cached infos are locked, so a copy is needed before any setter. Otherwise
                // checkLock throws.
                info = Factory.newReposInfo(info);
                info.setTimeLastBrokenReferencesCheck(now());
                _cache.put(info);
            }
        } catch (RuntimeException ex) {
            getLog().log(Log.WARN, ex);
        }
    }
    
    public void remove(String url) {
        if (isDisabled()) {
            return;
        }
        _cache.remove(url);
    }

    /**
     * Every element must be a FileDescriptionImpl. A ClassCastException is caught and logged, and
     * the whole batch is dropped.
     */
    public void asyncAddInfo(FileDescriptionInterface[] nodeArray) {
        if (isDisabled()) {
            return;
        }
        
        if (nodeArray == null || nodeArray.length == 0) {
            return;
        }
        
        //the entries are queued and processed asynchronously.
        //Note: requests may be lost when the queue is full
        Log log = getLog();
        try {
            int len = nodeArray.length;
            Holder[] holderArray = new Holder[len];
            
            for (int i = 0; i < len; i++) {
                FileDescriptionImpl fdi = (FileDescriptionImpl) nodeArray[i];
                Holder holder = new Holder(fdi.getUrl(),  fdi.getBrowseMetadata());
                
                holderArray[i] = holder;
            }
            
            // This call does not block. The batch is dropped silently when the queue is full or
            // shut down.
            _cache.enqueue(holderArray);
            
            log.log(Log.DEBUG, "adding ", len, " elements");
            
        } catch (RuntimeException ex) {
            log.log(Log.INFO, ex);
        }
    }
    
    
    /**
     * @param citationUrl - must be a file or a folder, and the metadata is expected to match
     * @param bmi
     */
    public void add(CitationUrl citationUrl, BrowseMetadataInterface bmi)  {
        if (isDisabled()) {
            return;
        }
        
        // merge keeps the later timestamps of any entry already cached for this url.
        SharedReposObjectInfo cur = Factory.newReposInfo(citationUrl, bmi);
        _cache.merge(cur);
    }
    
    
    
    
    /**
     * entityKey must be non-null when an entry exists, because equals is called on it.
     */
    public void addEntityKey(CitationUrl citationUrl, String entityKey) {
        if (isDisabled()) {
            return ;
        }
        
        String url= citationUrl.toUrlStr();
        SharedReposObjectInfo info = getInfo(url, CacheMiss.ignore);
        if (info == null) {
            try {
            // The new entry has zero timestamps, so it counts as expired for existence and as
            // needing a broken-reference check.
            info = Factory.newReposInfo(citationUrl, entityKey);
            _cache.put(info);
            } catch (CitationRepositoryException ex) {
                //ignore - do nothing
            }
            return;
        }
        
        //clear non-matching entries.
        if (! entityKey.equals(info.getEntityKey())) {
            // The entry is dropped rather than updated, so the next lookup reloads it from the
            // repository.
            remove(url);
        }
    }
    
    /** 
     * @param url - the URL
     * @return the entity key or null if none found
     */
    public String getISEntityKey(String url, CacheMiss cm) {
        if (isDisabled()) {
            return null;
        }
        SharedReposObjectInfo info;
        
        String rv = null;
        
        info = getInfo(url, cm);
        if (info != null) {
            rv = info.getEntityKey();
        }
        
        return rv;
    }
    
    
    public String getISEntityKey(CitationUrl citationUrl, CacheMiss cm) {
        return getISEntityKey(citationUrl.toUrlStr(),cm );
    }
    
    /**
     * With lookup, a miss queries the repository and caches what is found. With ignore, a miss
     * returns null.
     */
    SharedReposObjectInfo getInfo(String url, CacheMiss cm) {
        if (isDisabled()) {
            return null;
        }
        SharedReposObjectInfo rv = _cache.get(url);
        
        if (rv == null && cm == CacheMiss.lookup) {
            rv = lookupFromRepos(url);
        }
        
        return rv;
    }
    
    public static String toStr(CitationUrl citationUrl) {
        return citationUrl.toUrlStr();
    }
    
    /**
     * @param expirationTime
     * @return true iff 'now' >  expirationTime
     */
    private boolean expired(long expirationTime) {
        // The comparison is strict, so at exactly the expiration instant the entry is still valid.
        return expirationTime < now();
    }
    
    /**
     * @param info - must not be null
     * @return SRI - either the original (info) or a new cur (possibly) -- never null
     */
    private SharedReposObjectInfo refresh(SharedReposObjectInfo info, CacheMiss cm) {
        if (cm != CacheMiss.lookup) {
            return info; //not asked to do anything
        }
        
        SharedReposObjectInfo rv = info; //default 
        
        try {
        BrowseMetadataInterface bmi = BrowseMetadataHelper.getSingleEntry(info.getEntityKey(),  _ssm);

        boolean ok = false;
        
        // The entry survives only if its entity key still resolves to the same name under the same
        // direct parent. Otherwise it is removed.
        if (bmi != null && info.getName().equals(bmi.getName())) {
            List<BrowseMetadataInterface> lst = bmi.getParents();
            if (lst != null && !lst.isEmpty()) {
                //last parent must be direct parent
                String parentName = lst.get(lst.size()-1).getName();
                if (parentName.equals(info.getFolderName())) {
                    ok = true;
                    
                    String url = info.getUrl();
                    
                    // The rebuilt info has now as its existence time. keepLatestTimestamps carries
                    // over the later broken-reference time.
                    rv = Factory.newReposInfo(new CitationUrl(url), bmi);
                    Factory.keepLatestTimestamps(info, rv);
                    
                    _cache.put(rv);
                }
            }
        }
        
        if (ok == false) {
            //drop the stale entry
            remove(info.getUrl());
        }
        } catch (CitationRepositoryException ex) {
            // On a repository error the entry is left unchanged and the old info is returned.
            getLog().log(Log.INFO, ex);
        }
        
        return rv;
        
    }
    
    /**
     * @param url
     * @return SRI or null if no such file (in repository)
     */
    private SharedReposObjectInfo lookupFromRepos(String url) {
        // Exceptions such as a malformed url or a repository failure are logged and treated as not
        // found. Nothing is cached for a null result.
        SharedReposObjectInfo rv = null;
        
        try { 
            CitationUrl citationUrl = new CitationUrl(url);
            BrowseMetadataInterface bmi = BrowseMetadataHelper.getSingleEntry(citationUrl, _ssm);
            
            if (bmi  != null) {
                rv = Factory.newReposInfo(citationUrl, bmi);
            }
        } catch (Exception ex) {
            //note, we already got a cache miss ... so this lookup failed - perhaps b/c there is no file?
            getLog().log(Log.INFO, ex);
        }
        
        if (rv != null) {
            _cache.put(rv);
        }
        return rv;
    }
    
    /** url and metadata pair queued for asynchronous adding */
    static class Holder {
        private BrowseMetadataInterface _browse;
        private CitationUrl _citationUrl;
        
        public Holder(CitationUrl citationUrl, BrowseMetadataInterface bmi) {
            _browse = bmi;
            _citationUrl = citationUrl;
        }
        
        BrowseMetadataInterface getBrowse() {
            return _browse;
        }
        
        CitationUrl getCitationUrl() {
            return _citationUrl;
        }
    }
    
    private long now() {
        return System.currentTimeMillis();
    }
    
    private Log getLog() {
        return _ssm.getLog(this);
    }
    
    private boolean isDisabled() {
        return _cache.isDisabled();
    }
    
}
