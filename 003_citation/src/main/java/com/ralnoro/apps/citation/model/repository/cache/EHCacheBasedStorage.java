/*
 * Stores serializable key/value pairs in one Ehcache cache behind CacheStorageInterface. The
 * constructor uses the nested locator to do three things in order: publish a working directory
 * through a system property, load the cache configuration XML and build a CacheManager from it,
 * then look up the cache by a configurable name. Every operation reads the two shared fields.
 * Shutdown sets both fields to null, so a later get, put, exists, remove, clear or toString throws
 * NullPointerException, and shutdown must be the last call.
 */
package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.DiskStoreConfiguration;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

class EHCacheBasedStorage implements CacheStorageInterface
{
    private CacheManager _cacheMgr;
    private Ehcache _cache;

    public EHCacheBasedStorage()
    {
        // The manager must exist before the cache lookup. If the configuration has no cache with
        // the configured name, Ehcache returns null and _cache stays null.
        CacheLocator locator = new CacheLocator();
        _cacheMgr = locator.getCacheManager();
        _cache = locator.getCache(_cacheMgr);
        // Logs toString(), which reads _cacheMgr, so this must come after both fields are
        // assigned.
        SessionScopeManager.getLogWOSession(this).log(Log.INFO, this);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#clear()
     */
    @Override
    public void clear()
    {
        _cache.removeAll();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#exists(java.io.Serializable)
     */
    @Override
    public boolean exists(Serializable key)
    {
        // Ehcache only checks the key set and ignores expiry, so this can return true while get
        // returns null for an expired element.
        boolean rval = _cache.isKeyInCache(key);
        return rval;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#get(java.io.Serializable)
     */
    @Override
    public Serializable get(Serializable key)
    {
        Serializable rval = null;
        // Ehcache returns null for a key that is absent or expired, and then the method returns
        // null.
        Element element = _cache.get(key);
        if (element != null)
            rval = element.getValue();

        return rval;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#put(java.io.Serializable, java.io.Serializable)
     */
    @Override
    public void put(Serializable key, Serializable value)
    {
        // A second put with an equal key replaces the earlier value.
        _cache.put(new Element(key, value));
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#remove(java.io.Serializable)
     */
    @Override
    public void remove(Serializable key)
    {
        _cache.remove(key);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#shutdown()
     */
    @Override
    public synchronized void shutdown()
    {
        // The method is synchronized and checks for null, so a repeated call finds the manager
        // already null and does nothing.
        if (_cacheMgr != null)
        {
            _cacheMgr.shutdown();
            _cacheMgr = null;
            _cache = null;
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.repository.cache.CacheStorageInterface#noticeTimeEvent()
     */
    @Override
    public void noticeTimeEvent()
    {
        // do nothing
    }

    @Override
    public String toString()
    {
        StringBuilder rval = new StringBuilder(100);
        rval.append("EHCacheBasedStorage: \n\tCacheMgr: ").append(getMgrInfo(_cacheMgr)).append("\n\tCache: ").append(_cache);
        return rval.toString();
    }

    private String getMgrInfo(CacheManager cacheMgr)
    {
        StringBuilder rval = new StringBuilder();
        rval.append("\tname:\t").append(cacheMgr.getName());
        rval.append("\n\tcache names:\t").append(CommonUtils.toString(cacheMgr.getCacheNames()));
        rval.append("\n\tStatus:\t").append(cacheMgr.getStatus());
        // ehcache 2.5+ keeps the disk store path in the configuration
        DiskStoreConfiguration diskStore = cacheMgr.getConfiguration().getDiskStoreConfiguration();
        // The disk store configuration may be absent, and then "null" is printed.
        rval.append("\n\tdiskStorePath:\t").append(diskStore == null ? null : diskStore.getPath());
        return rval.toString();
    }

    private static class CacheLocator
    {
        /**
         * Each of these settings is read once, when the class initializes, with the defaults shown
         * when a property is unset.
         */
        private static final String CACHE_NAME_FOR_ME = PropertyHelper.getProperty("wrs.ehcache.cacheName", "EHCacheBasedStorage");
        private static final String LOCAL_FILESYSTEM_CACHE_OVERRIDE_FILE_PROP_NAME = "wrs.ehcache.cacheManagerFileFromLocalFileSystem";
        private static final String OVERRIDE_FILE_FOR_EHCACHE_INIT = PropertyHelper.getProperty(LOCAL_FILESYSTEM_CACHE_OVERRIDE_FILE_PROP_NAME);
        private static final String FILE_PATH_FOR_CLASS_LOADER = PropertyHelper.getProperty("wrs.ehcache.cacheManagerFileFromClassLoader", "com/ralnoro/apps/citation/model/repository/cache/EHCacheBasedStorage.xml");
        private static final String WORKING_DIR_OVERRIDE = PropertyHelper.getProperty("wrs.ehcache.workingDirOverride");
        /**
         * This is the name of a system property, not a path. establishWorkingDir stores the
         * directory under this name.
         */
        private static final String SYSTEM_PROP_FOR_EHCACHE = PropertyHelper.getProperty("wrs.ehcache.diskStorePathSystemPropName", "wrs.ehcache.diskStorePath");
        private static final String TEMP_FOLDER_NAME = PropertyHelper.getProperty("wrs.ehcache.tempFolderName", "wrs_ehcache");

        public CacheManager getCacheManager()
        {
            Log log = SessionScopeManager.getLogWOSession(this);
            // Runs before CacheManager.create, so the property is already set when the
            // configuration is parsed.
            establishWorkingDir(log);
            CacheManager rval;
            InputStream is = null;
            if (OVERRIDE_FILE_FOR_EHCACHE_INIT != null)
            {
                log.log(Log.WARN, "Attempting to init cache from OVERRIDE specified in property (", LOCAL_FILESYSTEM_CACHE_OVERRIDE_FILE_PROP_NAME, ")... reading file (", OVERRIDE_FILE_FOR_EHCACHE_INIT, ")");
                try
                {
                    is = getCacheDefinitionXMLFromLocalFileSystem(OVERRIDE_FILE_FOR_EHCACHE_INIT);
                }
                catch (FileNotFoundException e)
                {
                    // Only a missing or unreadable file is caught. The stream stays null, and the
                    // class path copy is tried next.
                    log.log(Log.ERROR, "Reverting to standard WRS EHCache definition...", e);
                }
            }

            if (is == null)
                is = getCacheDefinitionXMLFromClassLoader(FILE_PATH_FOR_CLASS_LOADER);

            // With neither source found, construction fails with this exception and no storage
            // object is created.
            if (is == null)
                throw new NullPointerException("EHCache based cache config file missing, reverting to memory based cache.");

            try
            {
                // CacheManager.create is Ehcache's singleton factory. If a singleton already
                // exists, that manager is returned and the stream is ignored, so separate
                // instances share one manager and a shutdown from one affects the others.
                rval = CacheManager.create(is);
            }
            finally
            {
                // The stream is closed here even when create throws.
                CommonUtils.close(is);
            }
            return rval;
        }

        public Ehcache getCache(CacheManager mgr)
        {
            return mgr.getCache(CACHE_NAME_FOR_ME);
        }

        private void establishWorkingDir(Log log)
        {
            String dirPath;
            if (WORKING_DIR_OVERRIDE != null)
            {
                dirPath = WORKING_DIR_OVERRIDE;
                log.log(Log.WARN, "Honoring special override for working cache directory: ", dirPath);
            }
            else
            {
                File temp;
                try
                {
                    // The exception handler below accepts any failure from creating the directory.
                    temp = TempFileManager.createDir(null, TEMP_FOLDER_NAME);
                }
                catch (Exception e)
                {
                    log.log(Log.WARN, e);
                    // fall back to the system temp directory
                    temp = new File(System.getProperty("java.io.tmpdir"));
                }
                dirPath = temp.getAbsolutePath();
            }

            try
            {
                // A security manager may reject this call. The error is only logged, and cache
                // creation goes on without the property.
                System.setProperty(SYSTEM_PROP_FOR_EHCACHE, dirPath);
            }
            catch (RuntimeException e)
            {
                log.log(Log.ERROR, e);
            }
        }

        private InputStream getCacheDefinitionXMLFromClassLoader(String xmlFilePath)
        {
            ClassLoader loader = this.getClass().getClassLoader();
            // The path is resolved from the class path root with no leading slash. A missing
            // resource gives null rather than an exception, and getCacheManager checks for that
            // null.
            InputStream rval = loader.getResourceAsStream(xmlFilePath);
            return rval;
        }

        private InputStream getCacheDefinitionXMLFromLocalFileSystem(String xmlFilePath) throws FileNotFoundException
        {
            File file = new File(xmlFilePath);
            InputStream rval = new FileInputStream(file);
            return rval;
        }
    }
}
