/*
 * Keeps cache entries in a concurrent in-memory map with no per-entry expiry or eviction.
 */
package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Map based cache storage
 */ 
class MapBasedCacheStorage implements CacheStorageInterface {
    /**
     * Read once when the class loads; the default is 1000 entries.
     */
    private static final int MAX_SIZE = PropertyHelper.getPropertyAsInt("wrs.mapBasedCacheStorage.maxSize", 1000);
    
    private ConcurrentMap<Serializable, Serializable> _cache = new ConcurrentHashMap<Serializable, Serializable>();

    @Override
    public boolean exists(Serializable key) {
        return _cache.containsKey(key);
    }

    @Override
    public Serializable get(Serializable key) {
        return _cache.get(key);
    }

    @Override
    public void put(Serializable key, Serializable value) {
        _cache.put(key, value);
    }

    @Override
    public void remove(Serializable key) {
        _cache.remove(key); 
    }

    @Override
    public void clear() {
        _cache.clear();
    }

    @Override
    public void shutdown() {
        clear();
    }

    @Override
    public void noticeTimeEvent() {
        // The size limit is enforced only here. Between time events the map can grow past
        // MAX_SIZE, and once it does, the whole map is emptied rather than trimmed; with 1001
        // entries, the next event leaves 0.
        if (_cache.size() > MAX_SIZE) {
            //just clear it
            _cache.clear();
        }
    }

}
