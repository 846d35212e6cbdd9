/*
 * Caches the two-way mapping between CitationUrl values and metadata entity-key strings, so
 * lookups in either direction skip repeated metadata queries. Each mapping is one Holder stored in
 * two CacheBase maps, one keyed by url and one by entity key. On a miss with a session, the lookup
 * is resolved through ISUtility or BrowseMetadataHelper and then cached. The single instance
 * listens to MultiSessionManager. Repository change events evict or re-key entries, and time
 * events purge stale ones.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISUtility;

import java.util.Collection;
import java.util.Iterator;

/**
 * The purpose of this class is to eliminate repeated execution of operations that convert between
 * CitationUrl and metadata EntityKey url representations.
 *
 */
public class UrlEntityKeyCache implements RepositoryChangeInterface {

    /**
     * Both sides use the same limits. The minutes are converted to seconds, so the default 20
     * becomes 1200.
     */
    private static final int CACHE_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt ("wrs.urlEntityKeyCache.timeoutMinutes", 20);
    private static final int CACHE_SIZE = PropertyHelper.getPropertyAsInt ("wrs.urlEntityKeyCache.size", 1000);

    /**
     * Created eagerly; its constructor registers it as an event listener.
     */
    private static UrlEntityKeyCache _instance = new UrlEntityKeyCache();

    public static UrlEntityKeyCache instance() {
        return _instance;
    }//instance()

    /** Replace the singleton with a fresh, empty instance */
    static void packagePrivateReset() {
        // The old instance is unregistered first so it stops receiving change events once it is
        // replaced.
        if (_instance != null) {
            MultiSessionManager.instance().removeSingletonEventListener(_instance);
        }//if
        _instance = new UrlEntityKeyCache();
    }//packagePrivateReset()

    private UrlCache _urlCache;
    private KeyCache _keyCache;


    private UrlEntityKeyCache() {
        _urlCache = new UrlCache();
        _keyCache = new KeyCache();
        // Every construction, including the one in packagePrivateReset, adds a listener.
        MultiSessionManager.instance().addSingletonEventListener(this);
    }//UrlEntityKeyCache()

    /**
     * Only CitationRepositoryException is caught and logged, and the mapping is then not cached; a
     * null url or key still escapes as IllegalArgumentException from addKeys.
     */
    public void addKeys(CitationEntryInterface cei) {
        try {
            addKeys(cei.getCitationUrl(), cei.getMetadataEntityKey());
        }
        catch (CitationRepositoryException e) {
            //this could not fail, but if it does, take no action because nothing bad will actually result.
            getLog().log(Log.WARN, "Unexpected Exception, but not harmful.", e);
        }//try-catch
    }//addKeys(CitationEntryInterface)

    private void addKeys(CitationUrl url, String entityKey) {

        if (url == null || entityKey == null) {
            // Rejecting nulls keeps both maps free of null keys and of half-filled pairs.
            throw new IllegalArgumentException(url + "=" + entityKey);
        }

        // The same Holder goes into both maps, so a later change to its fields is seen from both
        // sides.
        Holder holder = new Holder (url, entityKey);
        _urlCache.addHolder(holder);
        _keyCache.addHolder(holder);
    }//addKeys(CitationUrl, String)

    public CitationUrl getUrlFromKey
        (SessionScopeManager sm, String entityKey) {

        if (entityKey == null) {
            return null;
        }

        try {

            Holder holder = _keyCache.getHolder(entityKey);
            CitationUrl result;

            if (holder != null) {
                //clone it
                result = new CitationUrl (holder._url);
            } else if (sm != null) {
                PathUrl url = ISUtility.getPathFromEntityKey(sm.getUserContext(), entityKey);
                if (url == null) {
                    result = null; /*not found*/
                } else {
                    CitationUrl citationUrl = new CitationUrl(url);
                    // The cached url and the returned copy are separate objects.
                    addKeys(citationUrl, entityKey); /*cache it*/
                    result = new CitationUrl(citationUrl); /*ensure clone*/
                }//if-else
            } else {
                // Without a session a miss cannot be resolved.
                result = null;
            }//if-else

            return result;
        }
        catch (Exception e) {
            /*Invalid metadata path url, e.g. the file was deleted and left stale data in metadata. Ignore.*/
            sm.getLog(this).log(Log.INFO, "getUrlFromKey() failed, likely file deleted. IGNORING.", e);
            // Any failure during the lookup gives null instead of an exception.
            return null;
        }//try-catch

    }//getUrlFromKey(SessionScopeManager sm, String entityKey)

    public String getEntityKeyFromUrl
        (SessionScopeManager sm, CitationUrl url) {

        if (url == null) {
            return null;
        }

        String result = null;
        try {
            Holder holder = _urlCache.getHolder(url);

            if (holder != null) {
                result = holder._entityKey;
            } else if (sm != null) {
                // The caller's url object itself becomes the cached key. If no key is found,
                // addKeys throws on the null, the catch logs it, and null is returned.
                result = BrowseMetadataHelper.toISEntityKey(url, sm);
                addKeys(url, result); /*cache it*/
            }//if-else

        } catch (Exception e) {
            /*Invalid unknown url, e.g. the file was deleted and left stale data in metadata. Ignore.*/
            sm.getLog(this).log(Log.INFO, "Ignorning unexpected", e);
        }//try-catch

        return result;
    }//getEntityKeyFromUrl(SessionScopeManager sm, CitationUrl url)

    private void remove(CitationUrl urlToRemove) {
        // Removing through the url side gives back the Holder, whose entity key is then dropped
        // from the key side. If the url is not cached, nothing is removed.
        Holder holder = _urlCache.removeHolder(urlToRemove);
        if (holder != null) {
            _keyCache.removeHolder(holder._entityKey);
        }//if
    }//remove(CitationUrl)

    public void updateCache(RepositoryChangeData data) {

        // Change codes other than these three leave the cache untouched.
        switch (data.getChangeCode()) {
            case RepositoryChangeData.C_DELETE: {
                // Deleting a file evicts one mapping; deleting a folder evicts every cached
                // descendant.
                if (data.isFile()) {
                    remove (data.getUrl());
                } else {
                    handlePartialDelete (data);
                }
            } break;

            case RepositoryChangeData.C_RENAME:
            case RepositoryChangeData.C_MOVE: {
                if (data.isFile()) {
                    // Only the url side is re-keyed. The key side already holds this same Holder,
                    // so setting _url makes key lookups return the new url too.
                    Holder holder = _urlCache.removeHolder(data.getUrl());
                    if (holder != null) {
                        holder._url = new CitationUrl(data.getMoveDestUrl());
                        _urlCache.addHolder(holder);
                    }//if
                }
                else {
                    // A folder rename or move is not rewritten; its cached descendants are evicted
                    // and are looked up again on demand.
                    handlePartialDelete(data);
                }//if-else
            } break;

            case RepositoryChangeData.C_PARTIAL_DELETE: {
                handlePartialDelete(data);
            } break;

        }//switch

    }//updateCache(RepositoryChangeData data)

    private void handlePartialDelete(RepositoryChangeData data) {

        CitationUrl rootToRemove = data.getUrl();

        //for all cached mappings of CitationUrl objects that are descendents of rootToRemove, remove them.

        Iterator iter = _urlCache.getKeys().iterator();
        while (iter.hasNext()) {
            CitationUrl candidate = (CitationUrl) iter.next();
            // Each match goes through remove, so both sides lose the pair together.
            if (candidate.isDescendentOf(rootToRemove)) {
                remove(candidate);
            }//if
        }//while

    }//handlePartialDelete(RepositoryChangeData)

    public void noticeTimeEvent(RepositoryChangeData data) {
        /*drop entries that have timed out*/
        _keyCache.removeStaleEntries();
        _urlCache.removeStaleEntries();
    }

    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }//getLog()


    //===================================================================================================
    private static class UrlCache extends CacheBase {

        protected UrlCache() {
            super ("UrlEntityKeyCache - Url side");
            this.setMaxAgeSec (60 * CACHE_TIMEOUT_MINUTES);
            this.setMaxSize (CACHE_SIZE);
        }//UrlCache()

        void addHolder (Holder holder) {
            this.putObject(holder._url, holder);
        }//addHolder(Holder)

        Holder getHolder(CitationUrl key) {
            return (Holder) getObject(key);
        }//getHolder(CitationUrl)
        Holder removeHolder(CitationUrl key) {
            return (Holder) removeObject(key);
        }//removeHolder(CitationUrl)

        /**
         * Redeclared here so that handlePartialDelete, in the enclosing class, can call the
         * protected getKeys inherited from CacheBase.
         */
        protected Collection getKeys() {
            return super.getKeys();
        }//getKeys()

    }//UrlCache

    private static class KeyCache extends CacheBase {
        protected KeyCache() {
            super ("UrlEntityKeyCache - EntityKey side");
            this.setMaxAgeSec (60 * CACHE_TIMEOUT_MINUTES);
            this.setMaxSize (CACHE_SIZE);
        }//KeyCache()

        void addHolder (Holder holder) {
            this.putObject(holder._entityKey, holder);
        }//addHolder(Holder)
        Holder getHolder(String key) {
            return (Holder) getObject(key);
        }//getHolder(String)
        Holder removeHolder(String key) {
            return (Holder) removeObject(key);
        }//removeHolder(String)
    }//KeyCache

    /**
     * A mutable pair; _url is reassigned in place when a file is renamed or moved.
     */
    private static class Holder {
        CitationUrl _url;
        String _entityKey;

        Holder(CitationUrl url, String entityKey) {
            _url = url;
            _entityKey = entityKey;
        }//Holder(CitationUrl, String)

        public String toString() {
            return _url + " = " + _entityKey;
        }//toString()

    }//Holder

}//class UrlEntityKeyCache
